package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's methods for the promo area (promotions-quick.md 3.2): group-buy and
 * pre-sale items ("groupBuys", Flag 1 group-buy / 2 pre-sale, with their Goods), their settlement
 * and order submit, the store's group and pre-sale orders ("groupOrders": filter, counts, search,
 * paging, pay data, cancel, detail), flash sales ("panicBuys"), and the quick-order lists:
 * favourites ("favorites"), often-bought products (from "orders") and the barcode lookup.
 *
 * A group's GroupStatus follows the clock: 1 before BeginTime, 2 until EndTime, 0 after (or when
 * its Status is not 1). Payment is not stood in for: pay data hands out a cashier token and the
 * orders stay unpaid; an unpaid order past its deposit time turns void (Status -1).
 */
final class PromoHandlers {

    private PromoHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.market.groupbuy.list", PromoHandlers::groupList);
        map.put("vast.market.groupbuy.detail", PromoHandlers::groupDetail);
        map.put("vast.market.groupbuy.getgoods", PromoHandlers::groupGoods);
        map.put("vast.order.groupbuy.getordercount", PromoHandlers::groupOrderCountOfUser);
        map.put("vast.order.groupbuy.getorderinfo", PromoHandlers::settlement);
        map.put("vast.order.groupbuy.submits", PromoHandlers::submit);
        map.put("vast.order.groupbuy.ordercount", PromoHandlers::orderCounts);
        map.put("vast.order.groupbuy.list", PromoHandlers::orderList);
        map.put("vast.order.groupbuy.paydata", PromoHandlers::payData);
        map.put("vast.order.groupbuy.cancel", PromoHandlers::cancel);
        map.put("vast.order.groupbuy.getorderdetail", PromoHandlers::orderDetail);
        map.put("vast.market.panicbuy.list", PromoHandlers::panicList);
        map.put("vast.mall.product.favorite", PromoHandlers::favorites);
        map.put("vast.order.trade.oftenbuyproducts", PromoHandlers::oftenBought);
        map.put("vast.mall.product.listbybarcode", PromoHandlers::byBarcode);
    }

    // ---------------------------------------------------------------- group-buy and pre-sale

    /** 1 upcoming, 2 running, 0 ended (GroupProduct.GroupStatus as the screens read it). */
    static int groupStatus(JsonObject g) {
        String now = State.now();
        if (Json.i(g, "Status") != 1 || now.compareTo(Json.str(g, "EndTime")) > 0) {
            return 0;
        }
        return now.compareTo(Json.str(g, "BeginTime")) < 0 ? 1 : 2;
    }

    private static JsonObject group(Call c, int id) {
        return c.state.need("groupBuys", "Id", id, "活动不存在或已删除");
    }

    /** The row a list or detail sends: the group without its goods, with its status of now. */
    private static JsonObject groupRow(JsonObject g) {
        JsonObject row = g.deepCopy();
        row.remove("Goods");
        int status = groupStatus(g);
        row.addProperty("GroupStatus", status);
        if (status == 0 && Json.str(g, "StatusContent").isEmpty()) {
            row.addProperty("StatusContent", "活动已结束");
        }
        return row;
    }

    /**
     * PageData of Flag's groups; GroupStatus 0 asks for the upcoming ones, 1 for the running and
     * ended ones. Newest first.
     */
    private static Object groupList(Call c) {
        int flag = c.integer("Flag", 1);
        boolean upcoming = c.integer("GroupStatus", 1) == 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : c.state.filter("groupBuys", g -> Json.i(g, "Flag") == flag)) {
            if ((groupStatus(g) == 1) == upcoming) {
                rows.add(groupRow(g));
            }
        }
        rows.sort((a, b) -> Json.i(b, "Id") - Json.i(a, "Id"));
        return c.pageData(rows);
    }

    /** The price tiers of the group: those of its first goods (none when it has no goods). */
    private static JsonArray tiers(JsonObject g) {
        JsonArray goods = g.getAsJsonArray("Goods");
        if (goods == null || goods.size() == 0) {
            return new JsonArray();
        }
        JsonArray rules = goods.get(0).getAsJsonObject().getAsJsonArray("PriceRules");
        return rules == null ? new JsonArray() : rules.deepCopy();
    }

    /**
     * GroupDetailResponse {GroupProduct:[group + the product's texts and the user's FavoriteId],
     * Pics, AuxiliaryUnit, Pricerules (left out when there are none), ShopName, SettleType}.
     */
    private static Object groupDetail(Call c) {
        JsonObject g = group(c, c.integer("Id", 0));
        JsonObject p = c.state.find("products", "ProductId", Json.i(g, "ProductId"));
        JsonObject supplier = c.state.find("suppliers", "Id", Json.i(g, "FKId"));
        JsonObject row = groupRow(g);
        JsonArray pics = new JsonArray();
        JsonArray units = new JsonArray();
        if (p != null) {
            row.addProperty("Intro", Json.str(p, "Intro"));
            row.addProperty("Description", "");
            row.addProperty("Guarantee", Json.str(p, "Guarantee"));
            row.addProperty("barcode", Json.str(p, "BarCode"));
            row.addProperty("weight", Json.d(p, "Weight"));
            JsonObject brand = c.state.find("brands", "Id", Json.i(p, "BrandId"));
            row.addProperty("brandname", Json.str(brand, "Name"));
            if (p.get("Pics") != null && p.get("Pics").isJsonArray()) {
                for (JsonElement pic : p.getAsJsonArray("Pics")) {
                    pics.add(Json.obj("VirtualPath", pic.getAsString()));
                }
            }
            if (p.get("AuxiliaryUnits") != null && p.get("AuxiliaryUnits").isJsonArray()) {
                units = p.getAsJsonArray("AuxiliaryUnits").deepCopy();
            }
        }
        double stock = 0;
        for (JsonElement e : g.getAsJsonArray("Goods")) {
            stock += Json.d(e.getAsJsonObject(), "GroupStock");
        }
        row.addProperty("Stock", (int) stock);
        JsonObject fav = CatalogHandlers.favorite(c, c.integer("UserId", 0), Json.i(g, "ProductId"));
        row.addProperty("FavoriteId", fav == null ? 0 : Json.i(fav, "Id"));
        row.addProperty("ShareUrl", (Json.i(g, "Flag") == 1 ? "market/supplier/groupproduct.aspx?id=" : "market/supplier/presaleproduct.aspx?id=")
                + Json.i(g, "Id") + "&sid=" + Json.i(g, "FKId"));
        JsonObject detail = Json.obj("GroupProduct", Json.arr(row), "Pics", pics, "AuxiliaryUnit", units,
                "ShopName", Json.str(supplier, "Name"), "SettleType", Json.i(supplier, "SettleType"));
        JsonArray tiers = tiers(g);
        if (tiers.size() > 0) {
            detail.add("Pricerules", tiers);
        }
        return detail;
    }

    /** The group's goods: Id is the goods id. */
    private static Object groupGoods(Call c) {
        JsonObject g = group(c, c.integer("GroupId", 0));
        JsonArray goods = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("Goods")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.addProperty("Quantity", 0);
            row.addProperty("Stock", Json.d(row, "GroupStock"));
            goods.add(row);
        }
        return goods;
    }

    /** Orders of the user on the group (cancelled ones left out). */
    private static int ordersOfUser(Call c, int groupId, int storeId) {
        return c.state.filter("groupOrders", o -> Json.i(o, "GroupId") == groupId && Json.i(o, "StoreId") == storeId
                && Json.i(o, "Status") != -1).size();
    }

    private static Object groupOrderCountOfUser(Call c) {
        return ordersOfUser(c, c.integer("GroupId", 0), c.integer("UserId", 0));
    }

    /**
     * Settlement of a group-buy or pre-sale: productInfo = Base64(URL-encoded XML fragment) with
     * Flag, GroupType, GroupId and Goods/Good {GoodsId, Quantity}. Group-buy goods cost the tier
     * price of the group's sold quantity, pre-sale goods the tier of the quantity bought. The
     * earnest is the group's Earnest per unit (the whole amount when it has none; nothing for a
     * full-payment pre-sale). Freight as for the cart (CartHandlers.freight).
     */
    private static Object settlement(Call c) {
        String xml = Json.productInfo(c.need("productInfo"));
        JsonObject g = group(c, (int) Json.num(xml, "GroupId"));
        int flag = Json.i(g, "Flag");
        int storeId = c.integer("UserId", 0);
        if (groupStatus(g) != 2) {
            throw new Fail(groupStatus(g) == 1 ? "活动尚未开始" : "活动已结束");
        }
        if (Json.i(g, "LimitOrders") > 0 && ordersOfUser(c, Json.i(g, "Id"), storeId) >= Json.i(g, "LimitOrders")) {
            throw new Fail("已达到限购次数");
        }
        JsonObject product = c.state.find("products", "ProductId", Json.i(g, "ProductId"));
        JsonObject supplier = c.state.find("suppliers", "Id", Json.i(g, "FKId"));
        boolean fullPayment = flag == 2 && Json.i(g, "GroupType") == 1;
        JsonArray lines = new JsonArray();
        double amount = 0;
        double earnest = 0;
        double weight = 0;
        int quantity = 0;
        Matcher m = BuyerHandlers.GOOD.matcher(xml);
        while (m.find()) {
            String good = m.group(1);
            int goodsId = (int) Json.num(good, "GoodsId");
            double qty = Json.num(good, "Quantity");
            JsonObject goods = null;
            for (JsonElement e : g.getAsJsonArray("Goods")) {
                if (Json.i(e.getAsJsonObject(), "Id") == goodsId) {
                    goods = e.getAsJsonObject();
                }
            }
            if (goods == null || qty <= 0) {
                continue;
            }
            if (qty > Json.d(goods, "GroupStock")) {
                throw new Fail(Json.str(goods, "SpecValue") + "库存不足");
            }
            double price = CartHandlers.unitPrice(goods, flag == 1 ? Json.d(g, "ActualQuantity") : qty);
            double unitEarnest = fullPayment ? 0 : Json.d(g, "Earnest") > 0 ? Json.d(g, "Earnest") : price;
            double goodsWeight = Json.d(product, "Weight") * qty;
            lines.add(Json.obj("Id", Json.i(goods, "GroupItemId"), "GroupId", Json.i(g, "Id"), "SupplierId", Json.i(g, "FKId"),
                    "ProductId", Json.i(g, "ProductId"), "GoodsId", goodsId, "ProductName", Json.str(g, "ProductName"),
                    "GoodsName", Json.str(g, "ProductName"), "SpecValue", Json.str(goods, "SpecValue"),
                    "DefaultPic", Json.str(g, "DefaultPic"), "GroupPrice", price, "SalesPrice", Json.d(goods, "MaxPrice"),
                    "Earnest", unitEarnest, "Quantity", qty, "Radix", Json.d(goods, "Radix"), "Unit", Json.str(goods, "Unit"),
                    "Stock", Json.d(goods, "GroupStock"), "Weight", goodsWeight));
            amount += price * qty;
            earnest += unitEarnest * qty;
            weight += goodsWeight;
            quantity += (int) qty;
        }
        if (lines.size() == 0) {
            throw new Fail("请选择购买数量");
        }
        double freight = CartHandlers.freight(c, Json.i(g, "FKId"), amount, weight);
        return Json.obj("Flag", flag, "GroupId", Json.i(g, "Id"), "GroupType", Json.i(g, "GroupType"),
                "GroupItemId", Json.i(g, "GroupItemId"), "ProductId", Json.i(g, "ProductId"),
                "TotalAmount", amount, "TotalOrderAmount", amount, "TotalEarnest", earnest, "TotalRetainage", amount - earnest,
                "TotalWeight", weight, "TotalQuantity", quantity, "SupplierId", Json.i(g, "FKId"),
                "SupplierName", Json.str(supplier, "Name"), "SettleType", Json.i(supplier, "SettleType"),
                "IsFreeFreight", freight == 0, "Freight", freight, "Goods", lines);
    }

    /**
     * Order submit: OrderInfo is the raw XML &lt;root&gt; of the confirmation screen. Keeps a new
     * unpaid group order of the logged-in store and answers {Result:"OK", Content: cashier data}.
     */
    private static Object submit(Call c) {
        JsonObject session = c.session("store");
        int storeId = Json.i(session, "StoreId");
        String xml = c.need("OrderInfo");
        JsonObject g = group(c, (int) Json.num(xml, "GroupId"));
        if (groupStatus(g) != 2) {
            return Json.obj("Result", "Fail", "Content", "活动已结束，无法提交");
        }
        JsonArray products = new JsonArray();
        double amount = 0;
        Matcher m = BuyerHandlers.GOOD.matcher(Json.tag(xml, "Goods"));
        while (m.find()) {
            String good = m.group(1);
            int goodsId = (int) Json.num(good, "GoodsId");
            String spec = "";
            for (JsonElement e : g.getAsJsonArray("Goods")) {
                if (Json.i(e.getAsJsonObject(), "Id") == goodsId) {
                    spec = Json.str(e.getAsJsonObject(), "SpecValue");
                }
            }
            double qty = Json.num(good, "Quantity");
            amount += Json.num(good, "GroupPrice") * qty;
            products.add(Json.obj("ProductId", (int) Json.num(good, "ProductId"), "GoodsId", goodsId, "GroupId", Json.i(g, "Id"),
                    "GroupItemId", (int) Json.num(good, "GroupItemId"), "DefaultPic", Json.str(g, "DefaultPic"),
                    "ProductName", Json.str(g, "ProductName"), "GroupPrice", Json.num(good, "GroupPrice"), "Earnest", Json.num(good, "Earnest"),
                    "GroupType", Json.i(g, "GroupType"), "SpecValue", spec, "Quantity", qty, "Flag", Json.i(g, "Flag")));
        }
        if (products.size() == 0) {
            return Json.obj("Result", "Fail", "Content", "订单中没有商品");
        }
        int isDelivery = (int) Json.num(xml, "IsDelivery");
        String consigneeXml = Json.tag(xml, "Consignee");
        JsonArray consignee = new JsonArray();
        if (isDelivery == 1) {
            consignee.add(Json.obj("Name", Json.unescape(Json.tag(consigneeXml, "Name")), "Mobile", Json.unescape(Json.tag(consigneeXml, "Mobile")),
                    "Province", Json.unescape(Json.tag(consigneeXml, "Province")), "City", Json.unescape(Json.tag(consigneeXml, "City")),
                    "Area", Json.unescape(Json.tag(consigneeXml, "Area")), "Address", Json.unescape(Json.tag(consigneeXml, "Address"))));
        }
        String invoiceXml = Json.tag(xml, "Invoice");
        JsonArray invoice = new JsonArray();
        int invType = (int) Json.num(invoiceXml, "InvType");
        if (invType > 0) {
            JsonObject inv = Json.obj("InvType", invType);
            for (String key : new String[]{"TaxpayerType", "InvTitle", "Code", "Content", "Name", "Address", "Tel", "Bank", "Account", "PostAddress"}) {
                inv.addProperty(key, Json.unescape(Json.tag(invoiceXml, key)));
            }
            invoice.add(inv);
        }
        JsonObject supplier = c.state.find("suppliers", "Id", Json.i(g, "FKId"));
        int id = c.state.nextId("groupOrders", "Id");
        double payables = Json.num(xml, "Payables");
        double earnest = Json.num(xml, "Earnest");
        JsonObject order = Json.obj("Id", id, "Flag", Json.i(g, "Flag"), "GroupId", Json.i(g, "Id"),
                "GroupType", Json.i(g, "GroupType"), "GroupItemId", Json.i(g, "GroupItemId"), "StoreId", storeId,
                "SupplierId", Json.i(g, "FKId"), "SellerName", Json.str(supplier, "Name"),
                "GroupNumber", String.format(Locale.ROOT, "T%08d", id), "OddNumber", String.format(Locale.ROOT, "G2024%08d", id),
                "OrderId", 0, "Payables", payables, "OrderAmount", payables, "Earnest", earnest, "ProductAmount", amount,
                "Freight", Json.num(xml, "Freight"), "Taxes", Json.num(xml, "Taxes"), "AddTime", State.now(), "EndTime", Json.str(g, "EndTime"),
                "EarnestPayHour", Json.i(g, "EarnestPayHour"), "RetainagePayHour", Json.i(g, "RetainagePayHour"),
                "Status", 1, "PayStatus", 0, "OrderPayStatus", 0, "OrderStatus", 0, "IsDelivery", isDelivery,
                "AddressId", (int) Json.num(xml, "AddressId"), "PayTypeId", (int) Json.num(xml, "PayTypeId"),
                "Remark", Json.unescape(Json.tag(xml, "Remark")), "Consignee", consignee, "Invoice", invoice, "Products", products);
        c.state.list("groupOrders").add(order);
        c.message = "提交成功";
        return Json.obj("Result", "OK", "Content", "GP" + Json.str(order, "OddNumber"));
    }

    // ---------------------------------------------------------------- the store's group orders

    /**
     * The filter code an order falls under: "1" awaiting the (first) payment, "2" paid and waiting
     * for the group, "3" succeeded (an order was made), "4" failed, "5" cancelled.
     */
    private static String orderCode(JsonObject o) {
        int status = Json.i(o, "Status");
        if (status == -1) {
            return "5";
        }
        if (status == 0) {
            return "4";
        }
        if (Json.i(o, "PayStatus") == 0) {
            return "1";
        }
        return Json.i(o, "OrderId") > 0 ? "3" : "2";
    }

    /** An unpaid order past its deposit time (AddTime + EarnestPayHour) is void. */
    private static JsonObject expire(JsonObject o) {
        if (Json.i(o, "Status") == 1 && Json.i(o, "PayStatus") == 0
                && State.now().compareTo(State.plusHours(Json.str(o, "AddTime"), Json.i(o, "EarnestPayHour"))) > 0) {
            o.addProperty("Status", -1);
        }
        return o;
    }

    private static List<JsonObject> ordersOf(Call c) {
        int storeId = c.integer("FKId", 0);
        int flag = c.integer("Flag", 1);
        return c.state.filter("groupOrders", o -> Json.i(o, "StoreId") == storeId && Json.i(expire(o), "Flag") == flag);
    }

    private static Object orderCounts(Call c) {
        int[] counts = new int[6];
        List<JsonObject> orders = ordersOf(c);
        for (JsonObject o : orders) {
            counts[Integer.parseInt(orderCode(o))]++;
        }
        return Json.arr(Json.obj("AllOrderCount", orders.size(), "NotPayCount", counts[1], "PayedCount", counts[2],
                "SuccessCount", counts[3], "FailCount", counts[4], "CancelCount", counts[5]));
    }

    /** PageData of the store's orders of Flag, by OrderStatus code and Keyword (number or product), newest first. */
    private static Object orderList(Call c) {
        String code = c.str("OrderStatus", "");
        String keyword = c.str("Keyword", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ordersOf(c)) {
            if ((code.isEmpty() || code.equals(orderCode(o))) && (keyword.isEmpty() || matches(o, keyword))) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Json.str(b, "AddTime").compareTo(Json.str(a, "AddTime")));
        return c.pageData(rows);
    }

    private static boolean matches(JsonObject o, String keyword) {
        if (Json.str(o, "GroupNumber").contains(keyword) || Json.str(o, "OddNumber").contains(keyword)) {
            return true;
        }
        for (JsonElement e : o.getAsJsonArray("Products")) {
            if (Json.str(e.getAsJsonObject(), "ProductName").contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject orderOfStore(Call c, int id) {
        JsonObject o = c.state.find("groupOrders", "Id", id);
        if (o == null || Json.i(o, "StoreId") != c.integer("FKId", 0)) {
            throw new Fail("订单不存在");
        }
        return expire(o);
    }

    /** Cashier data of the deposit (Type 1) or the balance (Type 2) still owed. */
    private static Object payData(Call c) {
        JsonObject o = orderOfStore(c, c.integer("OrderId", 0));
        int type = c.integer("Type", 1);
        boolean depositDue = Json.i(o, "Status") == 1 && Json.i(o, "PayStatus") == 0;
        boolean balanceDue = Json.i(o, "PayStatus") == 1 && Json.i(o, "Status") == 2 && Json.i(o, "OrderPayStatus") == 3;
        if (type == 1 ? !depositDue : !balanceDue) {
            throw new Fail("该订单无需支付");
        }
        return "GP" + Json.str(o, "OddNumber") + "-" + type;
    }

    private static Object cancel(Call c) {
        JsonObject o = orderOfStore(c, c.integer("Id", 0));
        if (Json.i(o, "PayStatus") != 0 || Json.i(o, "Status") != 1) {
            throw new Fail("该订单不能取消");
        }
        o.addProperty("Status", -1);
        c.message = "取消成功";
        return "1";
    }

    /** GroupOrderDetail of the store's order: Consignee is always an array (empty for self-pickup). */
    private static Object orderDetail(Call c) {
        JsonObject o = orderOfStore(c, c.integer("OrderId", 0));
        int flag = Json.i(o, "Flag");
        String code = orderCode(o);
        String label;
        switch (code) {
            case "5":
                label = "交易取消";
                break;
            case "4":
                label = flag == 1 ? "拼团失败" : "交易失败";
                break;
            case "1":
                label = flag == 1 ? "待付定金" : "待付款";
                break;
            case "2":
                label = flag == 1 ? "拼团中" : "预售中";
                break;
            default:
                label = flag == 1 ? "拼团成功" : Json.i(o, "Status") == 1 ? "已付定金" : "交易成功";
        }
        boolean balanceDue = Json.i(o, "PayStatus") == 1 && Json.i(o, "Status") == 2 && Json.i(o, "OrderPayStatus") == 3;
        String payEnd = balanceDue ? State.plusHours(Json.str(o, "EndTime"), Json.i(o, "RetainagePayHour"))
                : State.plusHours(Json.str(o, "AddTime"), Json.i(o, "EarnestPayHour"));
        JsonArray consignee = o.get("Consignee") != null && o.get("Consignee").isJsonArray() ? o.getAsJsonArray("Consignee").deepCopy() : new JsonArray();
        if (o.get("Consignee") == null && Json.i(o, "IsDelivery") == 1) {
            JsonObject a = c.state.find("addresses", "Id", Json.i(o, "AddressId"));
            if (a != null) {
                consignee.add(Json.obj("Name", Json.str(a, "Name"), "Mobile", Json.str(a, "Mobile"), "Province", Json.str(a, "Province"),
                        "City", Json.str(a, "City"), "Area", Json.str(a, "Area"), "Address", Json.str(a, "Address")));
            }
        }
        double amount = o.has("ProductAmount") ? Json.d(o, "ProductAmount") : Json.d(o, "OrderAmount");
        return Json.obj("Flag", flag, "GroupType", Json.i(o, "GroupType"), "GroupNumber", Json.str(o, "GroupNumber"),
                "OddNumber", Json.str(o, "OddNumber"), "Status", Json.i(o, "Status"), "PayStatus", Json.i(o, "PayStatus"),
                "OrderPayStatus", Json.i(o, "OrderPayStatus"), "GroupStatus", label, "PayEndTime", payEnd,
                "PayTypeId", Json.i(o, "PayTypeId"), "IsDelivery", Json.i(o, "IsDelivery"), "AddTime", Json.str(o, "AddTime"),
                "PayTime", Json.str(o, "PayTime"), "Remark", Json.str(o, "Remark"), "Payables", Json.d(o, "Payables"),
                "Earnest", Json.d(o, "Earnest"), "Retainage", Json.d(o, "Payables") - Json.d(o, "Earnest"),
                "Freight", Json.d(o, "Freight"), "InvoiceAmount", Json.d(o, "Taxes"), "TotalAmount", amount,
                "TotalOrderAmount", Json.d(o, "OrderAmount"), "Consignee", consignee, "ProductInfo", o.getAsJsonArray("Products").deepCopy(),
                "Invoice", o.get("Invoice") != null ? o.get("Invoice").deepCopy() : new JsonArray());
    }

    // ---------------------------------------------------------------- flash sales

    /**
     * ListDataResponse {data, count} of the flash sales: DataType 1 started, 2 not started yet;
     * Keyword on the name; OrderBy "&lt;Reorder|BuyQuantity|Price&gt;ASC|DESC&lt;/…&gt;".
     */
    private static Object panicList(Call c) {
        boolean started = c.integer("DataType", 1) == 1;
        String keyword = c.str("Keyword", "").trim();
        String now = State.now();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : c.state.rows("panicBuys")) {
            boolean isStart = now.compareTo(Json.str(p, "BeginTime")) >= 0;
            if (isStart != started || (!keyword.isEmpty() && !Json.str(p, "ProductName").contains(keyword))) {
                continue;
            }
            int panicStatus = now.compareTo(Json.str(p, "EndTime")) > 0 ? 0
                    : Json.d(p, "BuyQuantity") >= Json.d(p, "TotalQuantity") ? -1 : Json.i(p, "PanicStatus");
            rows.add(Json.obj("Id", Json.i(p, "Id"), "ProductId", Json.i(p, "ProductId"), "FKId", Json.i(p, "FKId"),
                    "Title", Json.str(p, "ProductName"), "ImgSrc", Json.str(p, "DefaultPic"), "Unit", Json.str(p, "Unit"),
                    "Price", Json.d(p, "Price"), "CostPrice", Json.d(p, "SalesPrice"), "Quantity", Json.d(p, "TotalQuantity"),
                    "BuyQuantity", Json.d(p, "BuyQuantity"), "IsStart", isStart ? 1 : 0, "PanicStatus", panicStatus,
                    "StartTime", Json.str(p, "BeginTime"), "EndTime", Json.str(p, "EndTime"), "Reorder", Json.i(p, "Reorder"),
                    "PanicGoods", p.getAsJsonArray("PanicGoods").deepCopy()));
        }
        Matcher m = Pattern.compile("<(\\w+)>(ASC|DESC)</").matcher(c.str("OrderBy", ""));
        boolean sorted = m.find();
        String field = sorted ? m.group(1) : "Reorder";
        Comparator<JsonObject> order = Comparator.comparingDouble(r -> Json.d(r, field));
        rows.sort(sorted && "DESC".equals(m.group(2)) ? order.reversed() : order);
        return c.dataPage(rows);
    }

    // ---------------------------------------------------------------- quick order

    /** A product as the product rows read it (CatalogHandlers.listProduct), with the store's FavoriteId. */
    private static JsonObject productRow(Call c, JsonObject p, int storeId) {
        JsonObject row = CatalogHandlers.listProduct(c, p, storeId);
        JsonObject fav = CatalogHandlers.favorite(c, storeId, Json.i(p, "ProductId"));
        row.addProperty("FavoriteId", fav == null ? 0 : Json.i(fav, "Id"));
        return row;
    }

    /** ProductResponse {data, count} of the store's (FKId) favourites, by product name. */
    private static Object favorites(Call c) {
        int storeId = c.integer("FKId", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : c.state.filter("favorites", f -> Json.i(f, "StoreId") == storeId)) {
            JsonObject p = c.state.find("products", "ProductId", Json.i(f, "ProductId"));
            if (p != null) {
                rows.add(productRow(c, p, storeId));
            }
        }
        rows.sort(Comparator.comparing(r -> Json.str(r, "ProductName")));
        return c.dataPage(rows);
    }

    /** ProductResponse of the products the store (FKId) has ordered, most recent order first. */
    private static Object oftenBought(Call c) {
        int storeId = c.integer("FKId", 0);
        List<JsonObject> orders = c.state.filter("orders", o -> Json.i(o, "FromFKFlag") == 1 && Json.i(o, "FromFKId") == storeId);
        orders.sort((a, b) -> Json.str(b, "AddTime").compareTo(Json.str(a, "AddTime")));
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject o : orders) {
            for (JsonElement e : o.getAsJsonArray("Items")) {
                ids.add(Json.i(e.getAsJsonObject(), "ProductId"));
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int id : ids) {
            JsonObject p = c.state.find("products", "ProductId", id);
            if (p != null) {
                rows.add(productRow(c, p, storeId));
            }
        }
        return c.dataPage(rows);
    }

    /**
     * The products whose barcode (or a goods' barcode) is Barcode. A failure carries its code in
     * Content and no Message ("0" not found, "-11" no barcode), as the app reads it.
     */
    private static Object byBarcode(Call c) {
        String code = c.str("Barcode", "").trim();
        if (code.isEmpty()) {
            return Call.raw(Json.obj("Success", false, "Code", "-11", "Content", "-11"));
        }
        JsonArray found = new JsonArray();
        for (JsonObject p : c.state.rows("products")) {
            boolean hit = Json.str(p, "BarCode").equals(code);
            for (JsonElement e : p.getAsJsonArray("Goods")) {
                hit |= Json.str(e.getAsJsonObject(), "BarCode").equals(code);
            }
            if (hit && Json.i(p, "Shelved") == 1) {
                found.add(productRow(c, p, c.integer("BuyerId", 0)));
            }
        }
        if (found.size() == 0) {
            return Call.raw(Json.obj("Success", false, "Code", "0", "Content", "0"));
        }
        return found;
    }
}
