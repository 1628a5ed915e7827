package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's methods for the seller area (seller-orders.md 3): what only the seller's
 * screens call on the orders a store sells to its members and a supplier sells to stores (cancel
 * review, price adjustment, payment entry, voucher, the detail's tabs, shipping) and a supplier's
 * return addresses and depot stock. Counts, lists, detail, cancel, receipt and the returns are
 * BuyerHandlers', which serves both parties.
 *
 * A shipment of Dispatches is {Id, DepotId, LogisticsId, LogisticsName, LogisticsOdd, SendTime,
 * Status 0 sent / 1 received, ReceiveTime, Goods [{ItemId, ProductId, GoodsId, Quantity,
 * BatchNumber}]}. Stock is the Stock of the "batches" rows of a depot ("depots").
 */
final class SellerHandlers {

    private SellerHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.order.trade.auditcancel", SellerHandlers::auditCancel);
        map.put("vast.order.adjust.init", SellerHandlers::adjustInit);
        map.put("vast.order.adjust.insert", SellerHandlers::adjust);
        map.put("vast.order.confirm.receivables", SellerHandlers::confirmPayment);
        map.put("vast.order.trade.savecred", SellerHandlers::saveCredentials);
        map.put("vast.order.trade.receiverefundinfo", SellerHandlers::receiveRefund);
        map.put("vast.order.trade.dispatchinfo", SellerHandlers::dispatches);
        map.put("vast.order.trade.invoiceinfo", SellerHandlers::invoice);
        map.put("vast.order.trade.loginfo", SellerHandlers::logs);
        map.put("vast.order.trade.retreatinfo", SellerHandlers::orderRetreats);
        map.put("vast.order.sendgoods.get", SellerHandlers::deliveryData);
        map.put("vast.mall.goods.batchs", SellerHandlers::goodsBatches);
        map.put("vast.order.goods.send", SellerHandlers::send);
        map.put("vast.order.retreat.depotstock", SellerHandlers::depotStock);
        map.put("vast.supplier.address.list", SellerHandlers::supplierAddresses);
        map.put("vast.supplier.address.add", SellerHandlers::addSupplierAddress);
    }

    // ------------------------------------------------------------------ helpers

    private static List<JsonObject> objects(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.array(o, key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The line of the order with that id, or null. */
    private static JsonObject item(JsonObject order, int itemId) {
        for (JsonObject i : objects(order, "Items")) {
            if (Json.i(i, "Id") == itemId) {
                return i;
            }
        }
        return null;
    }

    private static double stock(Call c, int depotId, int goodsId) {
        double sum = 0;
        for (JsonObject b : BuyerHandlers.batches(c.state, depotId, goodsId)) {
            sum += Json.d(b, "Stock");
        }
        return sum;
    }

    private static boolean hasDepot(Call c, int fkFlag, int fkId, int depotId) {
        return BuyerHandlers.depots(c.state, fkFlag, fkId).stream().anyMatch(d -> Json.i(d, "Id") == depotId);
    }

    // ------------------------------------------------------------------ order detail tabs

    /** Content: [{Receive:[the payment], Refund:[the refunds of its returns]}]. */
    private static Object receiveRefund(Call c) {
        JsonObject o = BuyerHandlers.order(c);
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
        return Json.arr(Json.obj("Receive", receive, "Refund", refund));
    }

    /** Content: [OrderDeliver {childs: [OrderProduct per line {childs: [OrderGoods per batch]}]}]. */
    private static Object dispatches(Call c) {
        JsonObject o = BuyerHandlers.order(c);
        JsonArray content = new JsonArray();
        for (JsonObject d : objects(o, "Dispatches")) {
            Map<Integer, JsonObject> products = new LinkedHashMap<>();
            for (JsonObject g : objects(d, "Goods")) {
                int itemId = Json.i(g, "ItemId");
                JsonObject item = item(o, itemId);
                JsonObject p = products.get(itemId);
                if (p == null) {
                    p = Json.obj("Id", itemId, "ProductId", Json.i(g, "ProductId"), "GoodsId", Json.i(g, "GoodsId"),
                            "Name", Json.str(item, "ProductName"), "BarCode", BuyerHandlers.barCode(c, Json.i(g, "GoodsId")),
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
                    "childs", Json.arr(products.values())));
        }
        return content;
    }

    /** Content: [the order's Invoice], or [{InvType 0}] when it asked for none. */
    private static Object invoice(Call c) {
        JsonObject o = BuyerHandlers.order(c);
        return Json.arr(o.has("Invoice") ? o.get("Invoice").deepCopy() : Json.obj("InvType", 0));
    }

    /** Content: [OrderLog], oldest first. */
    private static Object logs(Call c) {
        JsonArray content = new JsonArray();
        for (JsonObject l : objects(BuyerHandlers.order(c), "Logs")) {
            content.add(Json.obj("Operator", Json.str(l, "Operator"), "ProcTime", Json.str(l, "AddTime"),
                    "ProcInfo", Json.str(l, "Content"), "Descs", Json.str(l, "Remark")));
        }
        return content;
    }

    /** Content: [OrderRetreat {children: [OrderRetreatGoods]}] of the order. */
    private static Object orderRetreats(Call c) {
        JsonObject o = BuyerHandlers.order(c);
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

    /** Status 1 grants the buyer's pending cancel request (order void), -1 refuses it. Content: 1, or 0. */
    private static Object auditCancel(Call c) {
        JsonObject o = BuyerHandlers.order(c);
        if (!BuyerHandlers.isSeller(o, c.integer("FKFlag", 0), c.integer("FKId", 0)) || Json.i(o, "CancelStatus") != 0
                || Json.i(o, "Status") == 8) {
            return 0;
        }
        boolean agree = c.integer("Status", 0) == 1;
        if (agree) {
            o.addProperty("Status", 8);
        }
        o.addProperty("CancelStatus", agree ? 1 : -1);
        BuyerHandlers.orderLog(o, agree ? "同意取消订单" : "拒绝取消订单", c.str("LoginName", ""), c.str("Remark", ""));
        return 1;
    }

    /** Content: [OrderAdjust] of the order ([] when there is none). */
    private static Object adjustInit(Call c) {
        JsonObject o = c.state.find("orders", "Id", c.integer("OrderId", 0));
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
        JsonObject o = BuyerHandlers.order(c);
        if (!BuyerHandlers.isSeller(o, c.integer("FKFlag", 0), c.integer("FKId", 0))) {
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
        o.addProperty("Payables", Json.round(after));
        Json.array(o, "Adjusts").add(Json.obj("OriginalAmount", before, "AdjustAmount", Json.round(after), "Cause", c.str("Cause", "")));
        BuyerHandlers.orderLog(o, "订单调价", Json.str(o, "SellerName"), "¥" + before + " → ¥" + Json.round(after));
        return 1;
    }

    /** The supplier confirms an offline payment (PayStatus 2) has arrived: paid in full. */
    private static Object confirmPayment(Call c) {
        c.session("supplier");
        JsonObject o = BuyerHandlers.order(c);
        if (!BuyerHandlers.isSeller(o, 2, c.integer("FKId", 0))) {
            throw new Fail("无权操作此订单");
        }
        if (Json.i(o, "PayStatus") != 2) {
            throw new Fail("该订单不是待入账订单");
        }
        o.addProperty("PayStatus", 1);
        o.addProperty("PaidMoney", Json.d(o, "Payables"));
        o.addProperty("PayTime", State.now());
        BuyerHandlers.orderLog(o, "确认入账", Json.str(o, "SellerName"), "");
        c.message = "入账成功";
        return 1;
    }

    /** Keeps the transfer voucher; an unpaid transfer order then awaits the seller's confirmation (PayStatus 2). */
    private static Object saveCredentials(Call c) {
        JsonObject o = BuyerHandlers.order(c);
        o.addProperty("Credentials", c.need("Credentials"));
        if (Json.i(o, "PayTypeId") == 4 && Json.i(o, "PayStatus") == 0) {
            o.addProperty("PayStatus", 2);
        }
        BuyerHandlers.orderLog(o, "上传转账凭据", "", "");
        return 1;
    }

    // ------------------------------------------------------------------ shipping

    /** Content: DeliveryResponse: the seller's depots (depotId 0 = the default one), its lines with the depot's stock, couriers. */
    private static Object deliveryData(Call c) {
        JsonObject o = BuyerHandlers.byNumber(c, "orders", c.need("OddNumber"));
        int fkFlag = c.integer("FKFlag", 0);
        int fkId = c.integer("FKId", 0);
        if (!BuyerHandlers.isSeller(o, fkFlag, fkId)) {
            throw new Fail("订单不存在");
        }
        int sent = c.integer("depotId", 0);
        int depotId = hasDepot(c, fkFlag, fkId, sent) ? sent : BuyerHandlers.defaultDepot(c.state, fkFlag, fkId);
        JsonArray data = new JsonArray();
        for (JsonObject item : objects(o, "Items")) {
            String name = Json.str(item, "ProductName");
            data.add(Json.obj("ProductId", Json.i(item, "ProductId"), "GoodsId", Json.i(item, "GoodsId"), "OrderItemId", Json.i(item, "Id"),
                    "Name", name, "ProductName", name, "OrderItemName", name, "DefaultPic", Json.str(item, "DefaultPic"),
                    "BarCode", BuyerHandlers.barCode(c, Json.i(item, "GoodsId")), "SpecValue", Json.str(item, "SpecValue"),
                    "Price", Json.d(item, "Price"), "Quantity", Json.d(item, "Quantity"), "SippingQuantity", Json.d(item, "SendCount"),
                    "Unit", Json.str(item, "Unit"), "AuxUnit", Json.str(item, "Unit"), "AuxRate", 1, "AuxQty", Json.d(item, "Quantity"),
                    "DepotId", depotId, "stock", stock(c, depotId, Json.i(item, "GoodsId"))));
        }
        JsonObject supplier = fkFlag == 2 ? c.state.find("suppliers", "Id", fkId) : null;
        return Json.obj("depots", BuyerHandlers.depotRows(BuyerHandlers.depots(c.state, fkFlag, fkId), depotId), "depotId", depotId,
                "IsOpenBatchNumber", Json.i(supplier, "OpenBatchNumber"), "Data", data, "logistics", Json.tree(c.state.rows("logistics")));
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
     * and within the depot's stock (with IsBatch 1, the batches chosen, adding up to the count; else
     * the oldest batches). The stock goes down, the lines' shipped counts up, a shipment is
     * recorded, and the order becomes 6 (all shipped) or 10 (partly shipped).
     */
    private static Object send(Call c) {
        JsonObject o = BuyerHandlers.order(c);
        int fkFlag = c.integer("FKFlag", 0);
        int fkId = c.integer("FKId", 0);
        if (!BuyerHandlers.isSeller(o, fkFlag, fkId)) {
            throw new Fail("无权操作此订单");
        }
        int status = Json.i(o, "Status");
        if (status != 4 && status != 5 && status != 10 || Json.i(o, "PayStatus") != 1 && Json.i(o, "PayTypeId") != 1
                || Json.i(o, "CancelStatus") == 0) {
            throw new Fail("订单当前状态不能发货");
        }
        int depotId = c.integer("DepotId", 0);
        if (!hasDepot(c, fkFlag, fkId, depotId)) {
            throw new Fail("请选择发货仓库");
        }
        List<JsonObject> goods = BuyerHandlers.goods(c.str("Goods", ""), c.integer("IsBatch", 0) == 1);
        JsonArray sent = new JsonArray();
        for (JsonObject g : goods) {
            JsonObject item = item(o, Json.i(g, "OrderItemId"));
            double quantity = Json.d(g, "Quantity");
            if (item == null || quantity <= 0) {
                throw new Fail("发货商品有误");
            }
            String name = Json.str(item, "ProductName");
            if (quantity > Json.d(item, "Quantity") - Json.d(item, "SendCount") + 1e-9) {
                throw new Fail(name + "的发货数量超过了未发数量");
            }
            g.addProperty("GoodsId", Json.i(item, "GoodsId"));
            double inBatches = 0;
            for (JsonElement e : g.getAsJsonArray("batches")) {
                inBatches += Json.d(e.getAsJsonObject(), "Quantity");
                sent.add(Json.obj("ItemId", Json.i(item, "Id"), "ProductId", Json.i(item, "ProductId"), "GoodsId", Json.i(item, "GoodsId"),
                        "Quantity", Json.d(e.getAsJsonObject(), "Quantity"), "BatchNumber", Json.str(e.getAsJsonObject(), "BatchNumber")));
            }
            if (inBatches > 0 && Math.abs(inBatches - quantity) > 1e-9) {
                throw new Fail(name + "的批次数量之和不等于发货数量");
            }
            if (inBatches == 0) {
                sent.add(Json.obj("ItemId", Json.i(item, "Id"), "ProductId", Json.i(item, "ProductId"), "GoodsId", Json.i(item, "GoodsId"),
                        "Quantity", quantity, "BatchNumber", ""));
            }
        }
        if (sent.size() == 0) {
            throw new Fail("请选择发货商品");
        }
        if (!BuyerHandlers.takeOut(c.state, depotId, goods)) {
            throw new Fail("发货仓库的库存不足");
        }
        for (JsonElement e : sent) {
            JsonObject item = item(o, Json.i(e.getAsJsonObject(), "ItemId"));
            item.addProperty("SendCount", Json.round(Json.d(item, "SendCount") + Json.d(e.getAsJsonObject(), "Quantity")));
        }
        int dispatchId = 0;
        for (JsonObject other : c.state.rows("orders")) {
            for (JsonObject d : objects(other, "Dispatches")) {
                dispatchId = Math.max(dispatchId, Json.i(d, "Id"));
            }
        }
        Json.array(o, "Dispatches").add(Json.obj("Id", dispatchId + 1, "DepotId", depotId, "LogisticsId", c.integer("LogisticsId", 0),
                "LogisticsName", c.str("LogisticsName", ""), "LogisticsOdd", c.str("LogisticsOdd", ""), "SendTime", State.now(),
                "Status", 0, "Goods", sent));
        boolean all = objects(o, "Items").stream().allMatch(i -> Json.d(i, "SendCount") + 1e-9 >= Json.d(i, "Quantity"));
        o.addProperty("Status", all ? 6 : 10);
        o.addProperty("DispatchTime", State.now());
        BuyerHandlers.orderLog(o, all ? "订单已发货" : "部分发货", c.str("FKName", ""),
                c.str("LogisticsName", "") + " " + c.str("LogisticsOdd", ""));
        return 1;
    }

    // ------------------------------------------------------------------ supplier returns

    /** Content: [RetreatStock] per line: the stock of its goods in DepotId. */
    private static Object depotStock(Call c) {
        JsonObject r = c.state.find("retreats", "Id", c.integer("RetreatId", 0));
        int depotId = c.integer("DepotId", 0);
        if (r == null || !hasDepot(c, c.integer("FKFlag", 0), c.integer("FKId", 0), depotId)) {
            throw new Fail("发货失败，请检查发货仓库");
        }
        JsonArray content = new JsonArray();
        for (JsonObject item : objects(r, "Items")) {
            content.add(Json.obj("RetreatId", Json.i(r, "Id"), "RetreatItemId", Json.i(item, "Id"), "GoodsId", Json.i(item, "GoodsId"),
                    "DepotId", depotId, "SafeStock", 0, "Stock", stock(c, depotId, Json.i(item, "GoodsId"))));
        }
        return content;
    }

    /** Content: [Address] the return addresses of the supplier FKId. */
    private static Object supplierAddresses(Call c) {
        return Json.arr(c.state.filter("supplierAddresses", a -> Json.i(a, "SupplierId") == c.integer("FKId", 0))).deepCopy();
    }

    /** Adds a return address of the supplier FKId; name, mobile and address are needed. */
    private static Object addSupplierAddress(Call c) {
        c.state.need("suppliers", "Id", c.integer("FKId", 0), "供应商不存在");
        JsonObject a = Json.obj("Id", c.state.nextId("supplierAddresses", "Id"), "SupplierId", c.integer("FKId", 0),
                "Name", c.need("Name"), "Mobile", c.need("Mobile"), "Province", c.str("Province", ""), "City", c.str("City", ""),
                "Area", c.str("Area", ""), "Address", c.need("Address"), "IsDefault", 0);
        c.state.list("supplierAddresses").add(a);
        c.message = "添加成功";
        return 1;
    }
}
