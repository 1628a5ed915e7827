package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's methods for the seller area (seller-orders.md 3): the orders a store sells
 * to its members and a supplier sells to stores, and the returns a supplier receives.
 *
 * An order ("orders") is sold by (FKFlag, FKId): 1 a store, 2 a supplier. Its lines are Items
 * (SendCount = quantity shipped), its shipments Dispatches {Id, DepotId, LogisticsId,
 * LogisticsName, LogisticsOdd, SendTime, Status 0 sent / 1 received, ReceiveTime, Goods [{ItemId,
 * ProductId, GoodsId, Quantity, BatchNumber}]}, its log Logs, its one price adjustment Adjusts.
 * A return ("retreats") is received by (toFKFlag, toFKId); InventoryBatch keeps the batches it was
 * received into (Flag 1). Stock is the Stock of the "batches" rows of a depot ("depots").
 *
 * Some methods are also called by the buyer's screens. share() keeps the buyer area's handler, if
 * it registered one, for the calls that are not this area's.
 */
final class SellerHandlers {
    private static final Pattern GOOD = Pattern.compile("<Good>(.*?)</Good>", Pattern.DOTALL);
    private static final Pattern BATCH = Pattern.compile("<BatchInventory>(.*?)</BatchInventory>", Pattern.DOTALL);
    private static final Pattern BATCHES = Pattern.compile("<BatchInventorys>.*?</BatchInventorys>", Pattern.DOTALL);
    private static final Pattern CONDITION_STATUS = Pattern.compile("a\\.Status\\s*=\\s*'?(-?\\d+)'?");
    private static final Pattern CONDITION_ODD = Pattern.compile("a\\.OddNumber\\s+like\\s+'%(.*?)%'");

    private SellerHandlers() {
    }

    static void register(Map<String, Handler> map) {
        share(map, "vast.order.order.count", c -> c.str("ToFKId") != null, SellerHandlers::orderCount);
        map.put("vast.order.order.listbyseller", SellerHandlers::orderList);
        share(map, "vast.order.trade.getorderinfo", c -> "0".equals(c.str("IsBuyer")), SellerHandlers::orderInfo);
        share(map, "vast.order.trade.cancel", c -> isSeller(orderOf(c), c.integer("FKFlag", 0), c.integer("FKId", 0)),
                SellerHandlers::cancel);
        map.put("vast.order.trade.auditcancel", SellerHandlers::auditCancel);
        map.put("vast.order.adjust.init", SellerHandlers::adjustInit);
        map.put("vast.order.adjust.insert", SellerHandlers::adjust);
        share(map, "vast.order.trade.chkreceiving", SellerHandlers::receivingBySeller, SellerHandlers::confirmReceiving);
        map.put("vast.order.confirm.receivables", SellerHandlers::confirmPayment);
        map.putIfAbsent("vast.order.trade.savecred", SellerHandlers::saveCredentials);
        map.put("vast.order.trade.receiverefundinfo", SellerHandlers::receiveRefund);
        map.put("vast.order.trade.dispatchinfo", SellerHandlers::dispatches);
        map.put("vast.order.trade.invoiceinfo", SellerHandlers::invoice);
        map.put("vast.order.trade.loginfo", SellerHandlers::logs);
        map.put("vast.order.trade.retreatinfo", SellerHandlers::orderRetreats);
        map.put("vast.order.sendgoods.get", SellerHandlers::deliveryData);
        map.put("vast.mall.goods.batchs", SellerHandlers::goodsBatches);
        map.put("vast.order.goods.send", SellerHandlers::send);

        share(map, "vast.order.retreat.count", c -> c.integer("toFKFlag", 0) == 2, SellerHandlers::retreatCount);
        share(map, "vast.order.retreat.list", c -> c.integer("toFKFlag", 0) == 2, SellerHandlers::retreatList);
        share(map, "vast.order.retreat.get", c -> c.integer("FKFlag", 0) == 2, SellerHandlers::retreatDetail);
        Predicate<Call> supplierRetreat = c -> {
            JsonObject r = c.state.find("retreats", "Id", c.integer("Id", 0));
            return r != null && Json.i(r, "toFKFlag") == 2;
        };
        share(map, "vast.order.retreat.accept", supplierRetreat, SellerHandlers::retreatAccept);
        share(map, "vast.order.retreat.reject", supplierRetreat, SellerHandlers::retreatReject);
        share(map, "vast.order.retreat.toreceive", supplierRetreat, SellerHandlers::retreatReceive);
        share(map, "vast.order.retreat.inventoryin", supplierRetreat, SellerHandlers::retreatStockIn);
        share(map, "vast.order.retreat.refund", supplierRetreat, SellerHandlers::retreatRefund);
        share(map, "vast.order.retreat.tosend", supplierRetreat, SellerHandlers::retreatSend);
        map.put("vast.order.retreat.depotstock", SellerHandlers::depotStock);
        share(map, "vast.annex.logistics.list", c -> c.integer("FkFlag", 0) == 2, SellerHandlers::logistics);
        map.put("vast.supplier.address.list", SellerHandlers::supplierAddresses);
        map.put("vast.supplier.address.add", SellerHandlers::addSupplierAddress);
    }

    /** Registers handler for this area's calls (mine), handing the others to a handler registered before. */
    private static void share(Map<String, Handler> map, String method, Predicate<Call> mine, Handler handler) {
        Handler other = map.get(method);
        map.put(method, other == null ? handler : c -> mine.test(c) ? handler.handle(c) : other.handle(c));
    }

    // ------------------------------------------------------------------ helpers

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static double num(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int integer(String s) {
        return (int) num(s);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static boolean isSeller(JsonObject order, int fkFlag, int fkId) {
        return order != null && Json.i(order, "FKFlag") == fkFlag && Json.i(order, "FKId") == fkId;
    }

    private static JsonObject orderOf(Call c) {
        return c.state.find("orders", "Id", c.integer("OrderId", 0));
    }

    private static JsonObject order(Call c) {
        JsonObject o = orderOf(c);
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static void log(Call c, JsonObject order, String content, String operator, String remark) {
        int id = 0;
        for (JsonObject o : c.state.rows("orders")) {
            for (JsonObject l : objects(o, "Logs")) {
                id = Math.max(id, Json.i(l, "Id"));
            }
        }
        array(order, "Logs").add(Json.obj("Id", id + 1, "Content", content, "Operator", operator, "AddTime", State.now(),
                "Remark", remark));
    }

    private static String barCode(Call c, int goodsId) {
        for (JsonObject p : c.state.rows("products")) {
            for (JsonObject g : objects(p, "Goods")) {
                if (Json.i(g, "Id") == goodsId) {
                    return Json.str(g, "BarCode");
                }
            }
        }
        return "";
    }

    /** The lines as the app's OrderItem: every name field it reads, and the seller. */
    private static JsonArray children(Call c, JsonObject order) {
        JsonArray out = new JsonArray();
        for (JsonObject item : objects(order, "Items")) {
            JsonObject r = item.deepCopy();
            r.addProperty("Name", Json.str(item, "ProductName"));
            r.addProperty("OrderItemName", Json.str(item, "ProductName"));
            r.addProperty("BarCode", barCode(c, Json.i(item, "GoodsId")));
            r.addProperty("FKFlag", Json.i(order, "FKFlag"));
            r.addProperty("FKId", Json.i(order, "FKId"));
            out.add(r);
        }
        return out;
    }

    /** The order's own fields, without the collections this stand-in keeps in it. */
    private static JsonObject orderFields(JsonObject order) {
        JsonObject r = order.deepCopy();
        for (String key : new String[]{"Items", "Dispatches", "Logs", "Adjusts", "Invoice"}) {
            r.remove(key);
        }
        return r;
    }

    private static List<JsonObject> depotsOf(Call c, int fkFlag, int fkId) {
        return c.state.filter("depots", d -> Json.i(d, "FKFlag") == fkFlag && Json.i(d, "FKId") == fkId);
    }

    private static JsonArray depotRows(List<JsonObject> depots, int checkedId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : depots) {
            out.add(Json.obj("Id", Json.i(d, "Id"), "depotName", Json.str(d, "Name"), "checked", Json.i(d, "Id") == checkedId ? 1 : 0,
                    "Logistics", Json.str(d, "Logistics")));
        }
        return out;
    }

    private static List<JsonObject> batchesOf(Call c, int depotId, int goodsId) {
        return c.state.filter("batches", b -> Json.i(b, "DepotId") == depotId && Json.i(b, "GoodsId") == goodsId);
    }

    private static double stock(Call c, int depotId, int goodsId) {
        double sum = 0;
        for (JsonObject b : batchesOf(c, depotId, goodsId)) {
            sum += Json.d(b, "Stock");
        }
        return sum;
    }

    /** Takes quantity from the depot's batches of the goods, oldest batch first. */
    private static void takeStock(Call c, int depotId, int goodsId, double quantity) {
        for (JsonObject b : batchesOf(c, depotId, goodsId)) {
            double take = Math.min(quantity, Json.d(b, "Stock"));
            b.addProperty("Stock", round(Json.d(b, "Stock") - take));
            quantity -= take;
        }
    }

    private static int openBatchNumber(Call c, int fkFlag, int fkId) {
        JsonObject supplier = fkFlag == 2 ? c.state.find("suppliers", "Id", fkId) : null;
        return supplier == null ? 0 : Json.i(supplier, "OpenBatchNumber");
    }

    // ------------------------------------------------------------------ order lists

    /** The list filter codes of the app's status drop-down (seller-orders.md 3.2). */
    private static boolean inFilter(JsonObject o, String code) {
        int status = Json.i(o, "Status");
        int pay = Json.i(o, "PayStatus");
        int type = Json.i(o, "PayTypeId");
        switch (code == null ? "-1" : code.trim()) {
            case "11":
                return Json.i(o, "CancelStatus") == 0 && status != 8;
            case "1":
                return pay == 0 && type != 1 && type != 4 && status > 0 && status != 8;
            case "5":
                return (status == 4 || status == 5 || status == 10) && (pay == 1 || type == 1) && Json.i(o, "CancelStatus") != 0;
            case "6":
            case "7":
            case "8":
                return status == Integer.parseInt(code.trim());
            case "-2":
                return pay == 0 && type == 4 && status != 8;
            case "0":
                return pay == 1;
            case "-4":
                return pay == 3;
            case "-5":
                return status == 0;
            case "-3":
                return pay == 2;
            default:
                return true;
        }
    }

    private static List<JsonObject> sellerOrders(Call c, int fkFlag, int fkId) {
        List<JsonObject> rows = c.state.filter("orders", o -> isSeller(o, fkFlag, fkId));
        rows.sort((a, b) -> Json.i(b, "Id") - Json.i(a, "Id"));
        return rows;
    }

    /** Content: OrderCount of the seller (ToFKFlag, ToFKId), one count per filter. */
    private static Object orderCount(Call c) {
        List<JsonObject> rows = sellerOrders(c, c.integer("ToFKFlag", 0), c.integer("ToFKId", 0));
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("AllOrderCount", "-1");
        fields.put("QXZCount", "11");
        fields.put("SubmitCount", "-5");
        fields.put("NotPayCount1", "1");
        fields.put("NotPayCount2", "-2");
        fields.put("PayCount", "0");
        fields.put("PartialPayCount", "-4");
        fields.put("AccountedCount", "-3");
        fields.put("SendCount", "5");
        fields.put("ReceiptCount", "6");
        fields.put("EndCount", "7");
        fields.put("CancelCount", "8");
        JsonObject count = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            count.addProperty(e.getKey(), rows.stream().filter(o -> inFilter(o, e.getValue())).count());
        }
        return count;
    }

    /** Content: {data:[Order with Children], count}: the seller's orders of the filter and keyword, newest first. */
    private static Object orderList(Call c) {
        String status = c.str("Status", "-1");
        String keyword = c.str("SearchKeyword", "").trim();
        List<JsonObject> rows = sellerOrders(c, c.integer("ToFKFlag", 0), c.integer("ToFKId", 0));
        rows.removeIf(o -> !inFilter(o, status)
                || !keyword.isEmpty() && !Json.str(o, "OddNumber").contains(keyword) && !Json.str(o, "UserName").contains(keyword));
        JsonArray data = new JsonArray();
        for (JsonElement e : State.page(rows, c.integer("PageIndex", 1), c.integer("PageSize", 20))) {
            JsonObject r = orderFields(e.getAsJsonObject());
            r.add("Children", children(c, e.getAsJsonObject()));
            data.add(r);
        }
        return Json.obj("data", data, "count", rows.size());
    }

    // ------------------------------------------------------------------ order detail and tabs

    /** Content: [OrderInfo] when the caller (FromFKFlag, FromFKId) sells the order, else []. */
    private static Object orderInfo(Call c) {
        JsonObject o = c.state.find("orders", "OddNumber", decode(c.need("OddNumber")));
        JsonArray content = new JsonArray();
        if (isSeller(o, c.integer("FromFKFlag", 0), c.integer("FromFKId", 0))) {
            JsonObject info = orderFields(o);
            if (!info.has("OrderType")) {
                info.addProperty("OrderType", "普通订单");
            }
            info.add("adjusts", array(o, "Adjusts").deepCopy());
            info.add("children", children(c, o));
            info.addProperty("IsParent", 0);
            content.add(info);
        }
        return content;
    }

    /** Content: [{Receive:[the payment], Refund:[the refunds of its returns]}]. */
    private static Object receiveRefund(Call c) {
        JsonObject o = order(c);
        JsonArray receive = new JsonArray();
        if (Json.d(o, "PaidMoney") > 0) {
            receive.add(Json.obj("TradeNumber", "P" + Json.str(o, "OddNumber"), "Amount", Json.d(o, "PaidMoney"),
                    "PayMethod", Json.str(o, "PayName"), "AddTime", Json.str(o, "PayTime"), "PayerName", Json.str(o, "UserName"),
                    "Remark", ""));
        }
        JsonArray refund = new JsonArray();
        for (JsonObject r : c.state.filter("retreats", r -> Json.i(r, "OrderId") == Json.i(o, "Id")
                && Json.i(r, "ReType") == 1 && Json.i(r, "Status") >= 30)) {
            refund.add(Json.obj("OddNumber", Json.str(r, "OddNumber"), "Amount", Json.d(r, "Amount"), "ApplyTime", Json.str(r, "AddTime"),
                    "AccountName", Json.str(r, "AccountName"), "BankName", Json.str(r, "BankName"), "Account", Json.str(r, "Account"),
                    "ApplyDesc", Json.str(r, "Reason"), "RefundType", Json.i(r, "RefundType"), "Status", Json.i(r, "Status") == 30 ? 3 : 4));
        }
        JsonArray content = new JsonArray();
        content.add(Json.obj("Receive", receive, "Refund", refund));
        return content;
    }

    /** Content: [OrderDeliver {childs: [OrderProduct per line {childs: [OrderGoods per batch]}]}]. */
    private static Object dispatches(Call c) {
        JsonObject o = order(c);
        JsonArray content = new JsonArray();
        for (JsonObject d : objects(o, "Dispatches")) {
            Map<Integer, JsonObject> products = new LinkedHashMap<>();
            for (JsonObject g : objects(d, "Goods")) {
                int itemId = Json.i(g, "ItemId");
                JsonObject item = null;
                for (JsonObject i : objects(o, "Items")) {
                    if (Json.i(i, "Id") == itemId) {
                        item = i;
                    }
                }
                JsonObject p = products.get(itemId);
                if (p == null) {
                    p = Json.obj("Id", itemId, "ProductId", Json.i(g, "ProductId"), "GoodsId", Json.i(g, "GoodsId"),
                            "Name", Json.str(item, "ProductName"), "BarCode", barCode(c, Json.i(g, "GoodsId")),
                            "SpecValue", Json.str(item, "SpecValue"), "Quantity", 0, "childs", new JsonArray());
                    products.put(itemId, p);
                }
                p.addProperty("Quantity", Json.d(p, "Quantity") + Json.d(g, "Quantity"));
                if (!Json.str(g, "BatchNumber").isEmpty()) {
                    p.getAsJsonArray("childs").add(Json.obj("Id", itemId, "ProductId", Json.i(g, "ProductId"),
                            "GoodsId", Json.i(g, "GoodsId"), "BatchNumber", Json.str(g, "BatchNumber"), "Quantity", Json.d(g, "Quantity")));
                }
            }
            content.add(Json.obj("OddNumber", "FH" + Json.str(o, "OddNumber").substring(1) + "-" + Json.i(d, "Id"),
                    "Status", Json.i(d, "Status"), "DeliveryTime", Json.str(d, "SendTime"), "UpTime", Json.str(d, "ReceiveTime"),
                    "LogisticsName", Json.str(d, "LogisticsName"), "LogisticsOdd", Json.str(d, "LogisticsOdd"),
                    "childs", Json.arr(new ArrayList<>(products.values()))));
        }
        return content;
    }

    /** Content: [the order's Invoice], or [{InvType 0}] when it asked for none. */
    private static Object invoice(Call c) {
        JsonObject o = order(c);
        JsonArray content = new JsonArray();
        content.add(o.has("Invoice") ? o.get("Invoice").deepCopy() : Json.obj("InvType", 0));
        return content;
    }

    /** Content: [OrderLog], oldest first. */
    private static Object logs(Call c) {
        JsonArray content = new JsonArray();
        for (JsonObject l : objects(order(c), "Logs")) {
            content.add(Json.obj("Operator", Json.str(l, "Operator"), "ProcTime", Json.str(l, "AddTime"),
                    "ProcInfo", Json.str(l, "Content"), "Descs", Json.str(l, "Remark")));
        }
        return content;
    }

    /** Content: [OrderRetreat {children: [OrderRetreatGoods]}] of the order. */
    private static Object orderRetreats(Call c) {
        JsonObject o = order(c);
        JsonArray content = new JsonArray();
        for (JsonObject r : c.state.filter("retreats", r -> Json.i(r, "OrderId") == Json.i(o, "Id"))) {
            JsonArray goods = new JsonArray();
            for (JsonObject i : objects(r, "Items")) {
                goods.add(Json.obj("GoodsName", Json.str(i, "GoodsName"), "Quantity", Json.d(i, "Quantity")));
            }
            content.add(Json.obj("OddNumber", Json.str(r, "OddNumber"), "AddTime", Json.str(r, "AddTime"), "Reason", Json.str(r, "Reason"),
                    "ReType", Json.i(r, "ReType"), "Status", Json.i(r, "Status"), "children", goods));
        }
        return content;
    }

    // ------------------------------------------------------------------ order actions

    /** Content: 1, or -2 when the order is paid, shipped, done or void. */
    private static Object cancel(Call c) {
        JsonObject o = order(c);
        if (Json.i(o, "Status") > 5 || Json.i(o, "PayStatus") != 0) {
            return -2;
        }
        String cause = c.str("Cause", "");
        String other = c.str("OtherCause", "").trim();
        o.addProperty("Status", 8);
        o.addProperty("CancelStatus", 1);
        o.addProperty("CancelReason", other.isEmpty() ? cause : cause + "：" + other);
        log(c, o, "取消订单", c.str("LoginName", ""), Json.str(o, "CancelReason"));
        return 1;
    }

    /** Status 1 grants the buyer's pending cancel request (order void), -1 refuses it. Content: 1, or 0. */
    private static Object auditCancel(Call c) {
        JsonObject o = order(c);
        if (!isSeller(o, c.integer("FKFlag", 0), c.integer("FKId", 0)) || Json.i(o, "CancelStatus") != 0 || Json.i(o, "Status") == 8) {
            return 0;
        }
        boolean agree = c.integer("Status", 0) == 1;
        if (agree) {
            o.addProperty("Status", 8);
        }
        o.addProperty("CancelStatus", agree ? 1 : -1);
        log(c, o, agree ? "同意取消订单" : "拒绝取消订单", c.str("LoginName", ""), c.str("Remark", ""));
        return 1;
    }

    /** Content: [OrderAdjust] of the order ([] when there is none). */
    private static Object adjustInit(Call c) {
        JsonObject o = orderOf(c);
        JsonArray content = new JsonArray();
        if (o != null) {
            List<JsonObject> adjusts = objects(o, "Adjusts");
            double original = adjusts.isEmpty() ? Json.d(o, "Payables") : Json.d(adjusts.get(0), "OriginalAmount");
            content.add(Json.obj("Id", Json.i(o, "Id"), "OddNumber", Json.str(o, "OddNumber"), "OriginalAmount", original,
                    "Payables", Json.d(o, "Payables"), "ProductAmount", Json.d(o, "ProductAmount"), "Freight", Json.d(o, "Freight")));
        }
        return content;
    }

    /**
     * Adds AdjustAmount (signed) to the payable amount, less the freight when FreeFreight is
     * "true". Once per order. Content: 1; -11 adjusted before; 0 not unpaid or below zero.
     */
    private static Object adjust(Call c) {
        JsonObject o = order(c);
        if (!isSeller(o, c.integer("FKFlag", 0), c.integer("FKId", 0))) {
            throw new Fail("无权调整此订单价格");
        }
        if (!objects(o, "Adjusts").isEmpty()) {
            return -11;
        }
        double before = Json.d(o, "Payables");
        double after = before + c.number("AdjustAmount", Double.NaN);
        boolean freeFreight = "true".equalsIgnoreCase(c.str("FreeFreight", "")) && Json.d(o, "Freight") > 0;
        if (freeFreight) {
            after -= Json.d(o, "Freight");
        }
        if (Json.i(o, "Status") > 5 || Json.i(o, "PayStatus") != 0 || !(after >= 0)) {
            return 0;
        }
        if (freeFreight) {
            o.addProperty("Freight", 0);
            o.addProperty("FreeFreight", 1);
        }
        o.addProperty("Payables", round(after));
        array(o, "Adjusts").add(Json.obj("OriginalAmount", before, "AdjustAmount", round(after), "Cause", c.str("Cause", "")));
        log(c, o, "订单调价", Json.str(o, "SellerName"), "¥" + before + " → ¥" + round(after));
        return 1;
    }

    /** A receipt confirmed by the selling store (OperatorId) or by a supplier. */
    private static boolean receivingBySeller(Call c) {
        JsonObject o = c.state.find("orders", "OddNumber", c.str("OddNumber", ""));
        return isSeller(o, 1, c.integer("OperatorId", 0)) || c.str("OperatorName", "").endsWith("【供应商】");
    }

    /** Status 6 (all shipped) → 7, the shipments received. Content: 1, or -12 when not all is shipped. */
    private static Object confirmReceiving(Call c) {
        JsonObject o = c.state.find("orders", "OddNumber", c.need("OddNumber"));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        if (Json.i(o, "Status") != 6) {
            return -12;
        }
        o.addProperty("Status", 7);
        for (JsonObject d : objects(o, "Dispatches")) {
            if (Json.i(d, "Status") == 0) {
                d.addProperty("Status", 1);
                d.addProperty("ReceiveTime", State.now());
            }
        }
        log(c, o, "确认收货", c.str("OperatorName", ""), "");
        return 1;
    }

    /** The supplier confirms an offline payment (PayStatus 2) has arrived: paid in full. */
    private static Object confirmPayment(Call c) {
        c.session("supplier");
        JsonObject o = order(c);
        if (!isSeller(o, 2, c.integer("FKId", 0))) {
            throw new Fail("无权操作此订单");
        }
        if (Json.i(o, "PayStatus") != 2) {
            throw new Fail("该订单不是待入账订单");
        }
        o.addProperty("PayStatus", 1);
        o.addProperty("PaidMoney", Json.d(o, "Payables"));
        o.addProperty("PayTime", State.now());
        log(c, o, "确认入账", Json.str(o, "SellerName"), "");
        c.message = "入账成功";
        return 1;
    }

    /** Keeps the transfer voucher; an unpaid transfer order then awaits the seller's confirmation (PayStatus 2). */
    private static Object saveCredentials(Call c) {
        JsonObject o = order(c);
        o.addProperty("Credentials", c.need("Credentials"));
        if (Json.i(o, "PayTypeId") == 4 && Json.i(o, "PayStatus") == 0) {
            o.addProperty("PayStatus", 2);
        }
        log(c, o, "上传转账凭据", "", "");
        return 1;
    }

    // ------------------------------------------------------------------ shipping

    /** Content: DeliveryResponse: the seller's depots (depotId 0 = the default one), its lines with the depot's stock, couriers. */
    private static Object deliveryData(Call c) {
        JsonObject o = c.state.find("orders", "OddNumber", decode(c.need("OddNumber")));
        int fkFlag = c.integer("FKFlag", 0);
        int fkId = c.integer("FKId", 0);
        if (!isSeller(o, fkFlag, fkId)) {
            throw new Fail("订单不存在");
        }
        List<JsonObject> depots = depotsOf(c, fkFlag, fkId);
        int depotId = c.integer("depotId", 0);
        if (depots.stream().noneMatch(d -> Json.i(d, "Id") == c.integer("depotId", 0))) {
            depotId = depots.isEmpty() ? 0 : Json.i(depots.get(0), "Id");
            for (JsonObject d : depots) {
                if (Json.i(d, "IsDefault") == 1) {
                    depotId = Json.i(d, "Id");
                }
            }
        }
        JsonArray data = new JsonArray();
        for (JsonObject item : objects(o, "Items")) {
            String name = Json.str(item, "ProductName");
            data.add(Json.obj("ProductId", Json.i(item, "ProductId"), "GoodsId", Json.i(item, "GoodsId"), "OrderItemId", Json.i(item, "Id"),
                    "Name", name, "ProductName", name, "OrderItemName", name, "DefaultPic", Json.str(item, "DefaultPic"),
                    "BarCode", barCode(c, Json.i(item, "GoodsId")), "SpecValue", Json.str(item, "SpecValue"), "Price", Json.d(item, "Price"),
                    "Quantity", Json.d(item, "Quantity"), "SippingQuantity", Json.d(item, "SendCount"), "Unit", Json.str(item, "Unit"),
                    "AuxUnit", Json.str(item, "Unit"), "AuxRate", 1, "AuxQty", Json.d(item, "Quantity"), "DepotId", depotId,
                    "stock", stock(c, depotId, Json.i(item, "GoodsId"))));
        }
        return Json.obj("depots", depotRows(depots, depotId), "depotId", depotId, "IsOpenBatchNumber", openBatchNumber(c, fkFlag, fkId),
                "Data", data, "logistics", Json.tree(c.state.rows("logistics")));
    }

    /** Content: [SendBatch] of the goods (GoodsIds) in the depot (DepotId / depotId; 0 = any). */
    private static Object goodsBatches(Call c) {
        List<String> goods = java.util.Arrays.asList(c.str("GoodsIds", "").split(","));
        int depotId = c.integer("DepotId", 0);
        JsonArray content = new JsonArray();
        for (JsonObject b : c.state.filter("batches", b -> goods.contains(String.valueOf(Json.i(b, "GoodsId")))
                && (depotId == 0 || Json.i(b, "DepotId") == depotId))) {
            content.add(Json.obj("Id", Json.i(b, "Id"), "BatchNumber", Json.str(b, "BatchNumber"), "Stock", Json.d(b, "Stock"),
                    "GoodsId", Json.i(b, "GoodsId"), "ProductId", Json.i(b, "ProductId"), "DepotId", Json.i(b, "DepotId")));
        }
        return content;
    }

    /**
     * Ships the Goods of the form from DepotId: each count at most what is left to ship of its line
     * and within the depot's stock (with IsBatch 1, each batch's stock, the batches adding up to
     * the count). The stock goes down, the lines' shipped counts up, a shipment is recorded, and
     * the order becomes 6 (all shipped) or 10 (partly shipped).
     */
    private static Object send(Call c) {
        JsonObject o = order(c);
        int fkFlag = c.integer("FKFlag", 0);
        int fkId = c.integer("FKId", 0);
        if (!isSeller(o, fkFlag, fkId)) {
            throw new Fail("无权操作此订单");
        }
        int status = Json.i(o, "Status");
        if (status != 4 && status != 5 && status != 10 || Json.i(o, "PayStatus") != 1 && Json.i(o, "PayTypeId") != 1
                || Json.i(o, "CancelStatus") == 0) {
            throw new Fail("订单当前状态不能发货");
        }
        int depotId = c.integer("DepotId", 0);
        if (depotsOf(c, fkFlag, fkId).stream().noneMatch(d -> Json.i(d, "Id") == depotId)) {
            throw new Fail("请选择发货仓库");
        }
        boolean isBatch = c.integer("IsBatch", 0) == 1;
        JsonArray goods = new JsonArray();
        Map<JsonObject, Double> stockUse = new LinkedHashMap<>();
        Matcher gm = GOOD.matcher(c.str("Goods", ""));
        while (gm.find()) {
            String body = gm.group(1);
            String plain = BATCHES.matcher(body).replaceAll("");
            double quantity = num(tag(plain, "Quantity"));
            JsonObject item = null;
            for (JsonObject i : objects(o, "Items")) {
                if (Json.i(i, "Id") == integer(tag(plain, "OrderItemId"))) {
                    item = i;
                }
            }
            if (item == null || quantity <= 0) {
                throw new Fail("发货商品有误");
            }
            int goodsId = Json.i(item, "GoodsId");
            if (quantity > Json.d(item, "Quantity") - Json.d(item, "SendCount") + 1e-9) {
                throw new Fail(Json.str(item, "ProductName") + "的发货数量超过了未发数量");
            }
            List<String[]> batches = new ArrayList<>();
            Matcher bm = BATCH.matcher(body);
            while (isBatch && bm.find()) {
                batches.add(new String[]{tag(bm.group(1), "BatchNumber"), tag(bm.group(1), "Quantity")});
            }
            double inBatches = 0;
            for (String[] b : batches) {
                JsonObject row = null;
                for (JsonObject r : batchesOf(c, depotId, goodsId)) {
                    if (Json.str(r, "BatchNumber").equals(b[0])) {
                        row = r;
                    }
                }
                double q = num(b[1]);
                if (q <= 0) {
                    continue;
                }
                if (row == null || Json.d(row, "Stock") + 1e-9 < q + stockUse.getOrDefault(row, 0.0)) {
                    throw new Fail(Json.str(item, "ProductName") + "的批次(" + b[0] + ")库存不足");
                }
                stockUse.merge(row, q, Double::sum);
                inBatches += q;
                goods.add(Json.obj("ItemId", Json.i(item, "Id"), "ProductId", Json.i(item, "ProductId"), "GoodsId", goodsId,
                        "Quantity", q, "BatchNumber", b[0]));
            }
            if (inBatches > 0 && Math.abs(inBatches - quantity) > 1e-9) {
                throw new Fail(Json.str(item, "ProductName") + "的批次数量之和不等于发货数量");
            }
            if (inBatches == 0) {
                double used = 0;
                for (JsonElement e : goods) {
                    if (Json.i(e.getAsJsonObject(), "GoodsId") == goodsId && Json.str(e.getAsJsonObject(), "BatchNumber").isEmpty()) {
                        used += Json.d(e.getAsJsonObject(), "Quantity");
                    }
                }
                if (stock(c, depotId, goodsId) + 1e-9 < quantity + used) {
                    throw new Fail(Json.str(item, "ProductName") + "的库存不足");
                }
                goods.add(Json.obj("ItemId", Json.i(item, "Id"), "ProductId", Json.i(item, "ProductId"), "GoodsId", goodsId,
                        "Quantity", quantity, "BatchNumber", ""));
            }
        }
        if (goods.size() == 0) {
            throw new Fail("请选择发货商品");
        }
        for (Map.Entry<JsonObject, Double> e : stockUse.entrySet()) {
            e.getKey().addProperty("Stock", round(Json.d(e.getKey(), "Stock") - e.getValue()));
        }
        for (JsonElement e : goods) {
            JsonObject g = e.getAsJsonObject();
            if (Json.str(g, "BatchNumber").isEmpty()) {
                takeStock(c, depotId, Json.i(g, "GoodsId"), Json.d(g, "Quantity"));
            }
            for (JsonObject i : objects(o, "Items")) {
                if (Json.i(i, "Id") == Json.i(g, "ItemId")) {
                    i.addProperty("SendCount", round(Json.d(i, "SendCount") + Json.d(g, "Quantity")));
                }
            }
        }
        int dispatchId = 0;
        for (JsonObject other : c.state.rows("orders")) {
            for (JsonObject d : objects(other, "Dispatches")) {
                dispatchId = Math.max(dispatchId, Json.i(d, "Id"));
            }
        }
        array(o, "Dispatches").add(Json.obj("Id", dispatchId + 1, "DepotId", depotId, "LogisticsId", c.integer("LogisticsId", 0),
                "LogisticsName", c.str("LogisticsName", ""), "LogisticsOdd", c.str("LogisticsOdd", ""), "SendTime", State.now(),
                "Status", 0, "Goods", goods));
        boolean all = objects(o, "Items").stream().allMatch(i -> Json.d(i, "SendCount") + 1e-9 >= Json.d(i, "Quantity"));
        o.addProperty("Status", all ? 6 : 10);
        o.addProperty("DispatchTime", State.now());
        log(c, o, all ? "订单已发货" : "部分发货", c.str("FKName", ""), c.str("LogisticsName", "") + " " + c.str("LogisticsOdd", ""));
        return 1;
    }

    // ------------------------------------------------------------------ supplier returns

    private static String retreatStatusText(JsonObject r) {
        boolean refund = Json.i(r, "ReType") == 1;
        switch (Json.i(r, "Status")) {
            case 10:
                return "已审核";
            case -10:
                return "审核失败";
            case 20:
                return "待收货";
            case 30:
                return refund ? "待退款" : "待发货";
            case 40:
                return refund ? "已退款" : "已发货";
            case 50:
                return "已完成";
            case -20:
                return "已取消";
            default:
                return "待审核";
        }
    }

    /** Moves the return to status, keeps its display text and logs the step. */
    private static void moveRetreat(JsonObject r, int status, String info, String descs, String operator) {
        int before = Json.i(r, "Status");
        r.addProperty("Status", status);
        r.addProperty("RetreatStatus", retreatStatusText(r));
        array(r, "Logs").add(Json.obj("ProcInfo", info, "Descs", descs, "Operator", operator, "ProcTime", State.now(),
                "BeforeStatus", before, "AfterStatus", status));
    }

    private static JsonObject retreat(Call c) {
        JsonObject r = c.state.find("retreats", "Id", c.integer("Id", 0));
        if (r == null) {
            throw new Fail("退换货单不存在");
        }
        return r;
    }

    private static List<JsonObject> receivedRetreats(Call c, int toFkFlag, int toFkId) {
        List<JsonObject> rows = c.state.filter("retreats", r -> Json.i(r, "toFKFlag") == toFkFlag && Json.i(r, "toFKId") == toFkId);
        rows.sort((a, b) -> Json.i(b, "Id") - Json.i(a, "Id"));
        return rows;
    }

    /** Content: [OrderCount] of the returns the receiver (toFKFlag, toFKId) got. */
    private static Object retreatCount(Call c) {
        List<JsonObject> rows = receivedRetreats(c, c.integer("toFKFlag", 0), c.integer("toFKId", 0));
        JsonObject count = Json.obj("AllCount", rows.size());
        String[][] fields = {{"WaitAuditCount", "0"}, {"AuditCount", "10"}, {"WaitCount", "20"}, {"SendCount", "30"},
                {"ReceiptCount", "40"}, {"FishCount", "50"}, {"FailCount", "-10"}, {"CancelCount", "-20"}};
        for (String[] f : fields) {
            count.addProperty(f[0], rows.stream().filter(r -> Json.i(r, "Status") == Integer.parseInt(f[1])).count());
        }
        JsonArray content = new JsonArray();
        content.add(count);
        return content;
    }

    private static JsonObject retreatFields(JsonObject r) {
        JsonObject copy = r.deepCopy();
        for (String key : new String[]{"Items", "Logs", "Logistics", "InventoryBatch", "Stocked"}) {
            copy.remove(key);
        }
        return copy;
    }

    /**
     * Content: {data:[{Return:[Retreat], ReturnItems:[RetreatItem]}], count}; Condition is the
     * app's SQL text, of which " a.Status = '<code>'" and " a.OddNumber like '%<kw>%'" are read.
     */
    private static Object retreatList(Call c) {
        String condition = c.str("Condition", "");
        Matcher sm = CONDITION_STATUS.matcher(condition);
        Matcher om = CONDITION_ODD.matcher(condition);
        Integer status = sm.find() ? Integer.valueOf(sm.group(1)) : null;
        String keyword = om.find() ? om.group(1).replace("''", "'") : "";
        List<JsonObject> rows = receivedRetreats(c, c.integer("toFKFlag", 0), c.integer("toFKId", 0));
        rows.removeIf(r -> status != null && Json.i(r, "Status") != status || !Json.str(r, "OddNumber").contains(keyword));
        JsonArray data = new JsonArray();
        for (JsonElement e : State.page(rows, c.integer("PageIndex", 1), c.integer("PageSize", 20))) {
            JsonObject r = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonObject i : objects(r, "Items")) {
                JsonObject item = i.deepCopy();
                item.addProperty("ProductName", Json.str(i, "GoodsName"));
                items.add(item);
            }
            JsonArray ret = new JsonArray();
            ret.add(retreatFields(r));
            data.add(Json.obj("Return", ret, "ReturnItems", items));
        }
        return Json.obj("data", data, "count", rows.size());
    }

    /**
     * Content: {Retreat, RetreatItem, RetreatLog, RetreatLogistics, Storage (the applicant's
     * depots), ToStorage (the receiver's), Batchs (the receiver's batches of each line's goods, the
     * first one proposed for the whole quantity), InventoryBatch (the return's batches: Flag 0 those
     * the goods were shipped from, Flag 1 those they were received into), depotId, OpenBatchNumber}.
     */
    private static Object retreatDetail(Call c) {
        JsonObject r = c.state.find("retreats", "OddNumber", decode(c.need("OddNumber")));
        if (r == null || Json.i(r, "toFKFlag") != c.integer("FKFlag", 0) || Json.i(r, "toFKId") != c.integer("FKId", 0)) {
            throw new Fail("您没有权限查看此退换货单");
        }
        int toFlag = Json.i(r, "toFKFlag");
        int toId = Json.i(r, "toFKId");
        int open = openBatchNumber(c, toFlag, toId);
        List<JsonObject> toDepots = depotsOf(c, toFlag, toId);
        JsonArray batchs = new JsonArray();
        for (JsonObject item : objects(r, "Items")) {
            boolean first = true;
            for (JsonObject d : toDepots) {
                for (JsonObject b : batchesOf(c, Json.i(d, "Id"), Json.i(item, "GoodsId"))) {
                    if (open == 1) {
                        batchs.add(Json.obj("Id", Json.i(b, "Id"), "ItemId", Json.i(item, "Id"), "GoodsId", Json.i(item, "GoodsId"),
                                "ProductId", Json.i(item, "ProductId"), "DepotId", Json.i(b, "DepotId"), "BatchNumber", Json.str(b, "BatchNumber"),
                                "Stock", Json.d(b, "Stock"), "InventoryCount", first ? Json.d(item, "Quantity") : 0));
                        first = false;
                    }
                }
            }
        }
        return Json.obj("Retreat", retreatFields(r), "RetreatItem", array(r, "Items").deepCopy(), "RetreatLog", array(r, "Logs").deepCopy(),
                "RetreatLogistics", array(r, "Logistics").deepCopy(),
                "Storage", depotRows(depotsOf(c, Json.i(r, "fromFKFlag"), Json.i(r, "fromFKId")), 0),
                "ToStorage", depotRows(toDepots, Json.i(r, "DepotId")), "Batchs", batchs, "InventoryBatch", array(r, "InventoryBatch").deepCopy(),
                "depotId", Json.i(r, "DepotId"), "OpenBatchNumber", open);
    }

    /** 0 → 10 with the address the goods go back to. Content: 1, or 0 when not awaiting review. */
    private static Object retreatAccept(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 0) {
            return 0;
        }
        r.addProperty("Address", c.str("Address", ""));
        moveRetreat(r, 10, "审核通过", c.str("Address", ""), Json.str(r, "to_name"));
        return 1;
    }

    /** 0 → -10. Content: 1, or 0. */
    private static Object retreatReject(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 0) {
            return 0;
        }
        moveRetreat(r, -10, "审核不通过", c.str("Descs", ""), Json.str(r, "to_name"));
        return 1;
    }

    /** The goods of a Retreat XML: {ItemId, Quantity, batches [[BatchNumber, Quantity]]}. */
    private static List<Object[]> retreatGoods(Call c) {
        List<Object[]> out = new ArrayList<>();
        Matcher gm = GOOD.matcher(c.str("Retreat", ""));
        while (gm.find()) {
            String plain = BATCHES.matcher(gm.group(1)).replaceAll("");
            List<String[]> batches = new ArrayList<>();
            Matcher bm = BATCH.matcher(gm.group(1));
            while (bm.find()) {
                if (num(tag(bm.group(1), "Quantity")) > 0) {
                    batches.add(new String[]{tag(bm.group(1), "BatchNumber"), tag(bm.group(1), "Quantity")});
                }
            }
            out.add(new Object[]{integer(tag(plain, "ItemId")), num(tag(plain, "Quantity")), batches});
        }
        return out;
    }

    private static JsonObject retreatItem(JsonObject r, int itemId) {
        for (JsonObject i : objects(r, "Items")) {
            if (Json.i(i, "Id") == itemId) {
                return i;
            }
        }
        throw new Fail("退换货商品有误");
    }

    /** 20 → 30: received into DepotId, into the batches chosen (kept as InventoryBatch Flag 1). */
    @SuppressWarnings("unchecked")
    private static Object retreatReceive(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 20) {
            return 0;
        }
        int depotId = c.integer("DepotId", Json.i(r, "DepotId"));
        r.addProperty("DepotId", depotId);
        JsonArray received = array(r, "InventoryBatch");
        for (Object[] g : retreatGoods(c)) {
            JsonObject item = retreatItem(r, (Integer) g[0]);
            for (String[] b : (List<String[]>) g[2]) {
                received.add(Json.obj("Id", received.size() + 1, "ItemId", Json.i(item, "Id"), "GoodsId", Json.i(item, "GoodsId"),
                        "ProductId", Json.i(item, "ProductId"), "BatchNumber", b[0], "Quantity", num(b[1]), "Flag", 1));
            }
        }
        moveRetreat(r, 30, "确认收货", "", c.str("OperName", Json.str(r, "to_name")));
        return 1;
    }

    /**
     * Puts the received goods into the depot's stock, once: into the batches of the form, else
     * those chosen at receipt, else the goods' first batch in the depot (a new batch when it has
     * none). Content: 1, or 0 when not received or already stocked.
     */
    @SuppressWarnings("unchecked")
    private static Object retreatStockIn(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 30 || Json.i(r, "Stocked") == 1) {
            return 0;
        }
        int depotId = c.integer("DepotId", Json.i(r, "DepotId"));
        for (Object[] g : retreatGoods(c)) {
            JsonObject item = retreatItem(r, (Integer) g[0]);
            int goodsId = Json.i(item, "GoodsId");
            List<String[]> batches = (List<String[]>) g[2];
            if (batches.isEmpty()) {
                for (JsonObject b : objects(r, "InventoryBatch")) {
                    if (Json.i(b, "ItemId") == Json.i(item, "Id") && Json.i(b, "Flag") == 1) {
                        batches.add(new String[]{Json.str(b, "BatchNumber"), Json.str(b, "Quantity")});
                    }
                }
            }
            if (batches.isEmpty()) {
                List<JsonObject> existing = batchesOf(c, depotId, goodsId);
                batches.add(new String[]{existing.isEmpty() ? "R" + Json.str(r, "OddNumber").substring(1)
                        : Json.str(existing.get(0), "BatchNumber"), String.valueOf(g[1])});
            }
            for (String[] b : batches) {
                JsonObject row = null;
                for (JsonObject x : batchesOf(c, depotId, goodsId)) {
                    if (Json.str(x, "BatchNumber").equals(b[0])) {
                        row = x;
                    }
                }
                if (row == null) {
                    row = Json.obj("Id", c.state.nextId("batches", "Id"), "DepotId", depotId, "ProductId", Json.i(item, "ProductId"),
                            "GoodsId", goodsId, "BatchNumber", b[0], "Stock", 0);
                    c.state.list("batches").add(row);
                }
                row.addProperty("Stock", round(Json.d(row, "Stock") + num(b[1])));
            }
        }
        r.addProperty("Stocked", 1);
        array(r, "Logs").add(Json.obj("ProcInfo", "退货入库", "Descs", "", "Operator", Json.str(r, "to_name"), "ProcTime", State.now(),
                "BeforeStatus", 30, "AfterStatus", 30));
        return 1;
    }

    /** 30 → 40 for a return of goods (ReType 1): the money goes back. Content: 1, or 0. */
    private static Object retreatRefund(Call c) {
        JsonObject r = retreat(c);
        if (Json.i(r, "Status") != 30 || Json.i(r, "ReType") != 1) {
            return 0;
        }
        moveRetreat(r, 40, "确认退款", c.str("Descs", ""), Json.str(r, "to_name"));
        return 1;
    }

    /** Content: [RetreatStock] per line: the stock of its goods in DepotId. */
    private static Object depotStock(Call c) {
        JsonObject r = c.state.find("retreats", "Id", c.integer("RetreatId", 0));
        int depotId = c.integer("DepotId", 0);
        if (r == null || depotsOf(c, c.integer("FKFlag", 0), c.integer("FKId", 0)).stream().noneMatch(d -> Json.i(d, "Id") == depotId)) {
            throw new Fail("发货失败，请检查发货仓库");
        }
        JsonArray content = new JsonArray();
        for (JsonObject item : objects(r, "Items")) {
            content.add(Json.obj("RetreatId", Json.i(r, "Id"), "RetreatItemId", Json.i(item, "Id"), "GoodsId", Json.i(item, "GoodsId"),
                    "DepotId", depotId, "SafeStock", 0, "Stock", stock(c, depotId, Json.i(item, "GoodsId"))));
        }
        return content;
    }

    /**
     * 30 → 40 for an exchange or repair: the goods go out of DepotId (from the batches of the form
     * when IsBatch is 1), and the shipment is recorded. Content: 1, or 0 when the stock is short.
     */
    @SuppressWarnings("unchecked")
    private static Object retreatSend(Call c) {
        JsonObject r = c.state.find("retreats", "Id", c.integer("id", 0));
        if (r == null || Json.i(r, "Status") != 30 || Json.i(r, "ReType") == 1) {
            return 0;
        }
        int depotId = c.integer("DepotId", 0);
        boolean isBatch = "1".equals(tag(c.str("Retreat", ""), "IsBatch")) || "true".equalsIgnoreCase(tag(c.str("Retreat", ""), "IsBatch"));
        Map<JsonObject, Double> batchUse = new LinkedHashMap<>();
        Map<Integer, Double> goodsUse = new LinkedHashMap<>();
        for (Object[] g : retreatGoods(c)) {
            JsonObject item = retreatItem(r, (Integer) g[0]);
            int goodsId = Json.i(item, "GoodsId");
            List<String[]> batches = isBatch ? (List<String[]>) g[2] : new ArrayList<>();
            for (String[] b : batches) {
                JsonObject row = null;
                for (JsonObject x : batchesOf(c, depotId, goodsId)) {
                    if (Json.str(x, "BatchNumber").equals(b[0])) {
                        row = x;
                    }
                }
                if (row == null || Json.d(row, "Stock") + 1e-9 < num(b[1]) + batchUse.getOrDefault(row, 0.0)) {
                    return 0;
                }
                batchUse.merge(row, num(b[1]), Double::sum);
            }
            if (batches.isEmpty()) {
                goodsUse.merge(goodsId, (Double) g[1], Double::sum);
                if (stock(c, depotId, goodsId) + 1e-9 < goodsUse.get(goodsId)) {
                    return 0;
                }
            }
        }
        for (Map.Entry<JsonObject, Double> e : batchUse.entrySet()) {
            e.getKey().addProperty("Stock", round(Json.d(e.getKey(), "Stock") - e.getValue()));
        }
        for (Map.Entry<Integer, Double> e : goodsUse.entrySet()) {
            takeStock(c, depotId, e.getKey(), e.getValue());
        }
        array(r, "Logistics").add(Json.obj("IsTaken", 0, "LogisticsName", c.str("LogisticsName", ""),
                "OddNumber", c.str("OddNumber", ""), "TakeAddress", c.str("TakeAddress", "")));
        moveRetreat(r, 40, "确认发货", c.str("LogisticsName", "") + " " + c.str("OddNumber", ""), c.str("OperName", Json.str(r, "to_name")));
        return 1;
    }

    /** Content: [Logistic] the couriers. */
    private static Object logistics(Call c) {
        JsonArray content = new JsonArray();
        for (JsonObject l : c.state.rows("logistics")) {
            content.add(Json.obj("Id", Json.i(l, "Id"), "Name", Json.str(l, "Name"), "Keyword", Json.str(l, "Code"), "Status", 1));
        }
        return content;
    }

    /** Content: [Address] the return addresses of the supplier FKId. */
    private static Object supplierAddresses(Call c) {
        JsonArray content = new JsonArray();
        for (JsonObject a : c.state.filter("supplierAddresses", a -> Json.i(a, "SupplierId") == c.integer("FKId", 0))) {
            content.add(a.deepCopy());
        }
        return content;
    }

    /** Adds a return address of the supplier FKId; name, mobile and address are needed. */
    private static Object addSupplierAddress(Call c) {
        if (c.state.find("suppliers", "Id", c.integer("FKId", 0)) == null) {
            throw new Fail("供应商不存在");
        }
        JsonObject a = Json.obj("Id", c.state.nextId("supplierAddresses", "Id"), "SupplierId", c.integer("FKId", 0),
                "Name", c.need("Name"), "Mobile", c.need("Mobile"), "Province", c.str("Province", ""), "City", c.str("City", ""),
                "Area", c.str("Area", ""), "Address", c.need("Address"), "IsDefault", 0);
        c.state.list("supplierAddresses").add(a);
        c.message = "添加成功";
        return 1;
    }
}
