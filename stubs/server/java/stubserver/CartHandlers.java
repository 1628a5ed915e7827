package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cart area (cart-order.md 3): the store's cart lines ("carts" {Id = logId, UserId = store,
 * FKId = supplier, ProductId, GoodsId, Quantity, IsChecked 0/1, AuxUnit/AuxQty/AuxRate,
 * DiscountType/DiscountId}), the coupons a store receives ("couponReceives"), its addresses,
 * freight ("freightTemplates" by supplier, 0 = platform; "feeModes" by proprietor), invoices, pay
 * types, its points ("storeIntegrals"), the settlement (trade.calc) and the orders submitted from
 * it (one per supplier, the cart lines bought are removed), and the arrears: the store's unpaid
 * credit orders (PayTypeId 3).
 */
final class CartHandlers {
    private static final Pattern GOODS = Pattern.compile("<Goods>(.*?)</Goods>", Pattern.DOTALL);
    private static final Pattern SUPPLIER = Pattern.compile("<Supplier>(.*?)</Supplier>", Pattern.DOTALL);
    private static final int CREDIT_PAY = 3;

    private CartHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.order.cart.list", CartHandlers::cartList);
        map.put("vast.order.cart.update", c -> {
            saveLine(c, storeOf(c), JsonParser.parseString(c.need("Cart")).getAsJsonObject());
            return lines(c, storeOf(c)).size();
        });
        map.put("vast.order.cart.add", CartHandlers::cartAdd);
        map.put("vast.order.cart.checked", CartHandlers::cartChecked);
        map.put("vast.order.cart.delete", CartHandlers::cartDelete);
        map.put("vast.order.cart.coupons", CartHandlers::cartCoupons);
        map.put("vast.order.cart.receivecoupon", CartHandlers::receiveCoupon);
        map.put("vast.market.coupon.receive.list", CartHandlers::couponCentre);
        map.put("vast.order.trade.calc", CartHandlers::calc);
        map.put("vast.order.trade.submits", CartHandlers::submit);
        map.put("vast.store.address.getdefaultaddress", CartHandlers::defaultAddress);
        map.put("vast.store.address.list", c -> Json.arr(c.state.filter("addresses", a -> Json.i(a, "StoreId") == storeOf(c))).deepCopy());
        map.put("vast.store.address.get", c -> {
            JsonObject a = c.state.find("addresses", "Id", c.integer("Id", 0));
            return a == null ? new JsonArray() : Json.arr(a).deepCopy();
        });
        map.put("vast.store.address.add", c -> saveAddress(c, false));
        map.put("vast.store.address.modify", c -> saveAddress(c, true));
        map.put("vast.store.address.delete", CartHandlers::deleteAddress);
        map.put("vast.order.freight.get", CartHandlers::freightOf);
        map.put("vast.annex.delivery.getfeemode", c -> {
            List<JsonObject> modes = c.state.filter("feeModes", m -> Json.i(m, "FKFlag") == c.integer("FKFlag", 0)
                    && Json.i(m, "FKId") == c.integer("FKId", 0));
            return String.valueOf(modes.isEmpty() ? 1 : Json.i(modes.get(0), "FeeMode"));
        });
        map.put("vast.store.shop.b2borderfreefreight", c -> Json.i(c.state.find("stores", "Id", storeOf(c)), "B2BOrderFreeFreight"));
        map.put("vast.store.storerelate.isinvice", c -> String.valueOf(Json.i(c.state.find("stores", "Id", storeOf(c)), "IsInvoice")));
        map.put("vast.order.invoice.info", c -> Json.arr(c.state.filter("invoices", i -> Json.i(i, "StoreId") == storeOf(c))).deepCopy());
        map.put("vast.payment.paytype.list", c -> c.state.list("payTypes").deepCopy());
        map.put("vast.order.arrears.page", CartHandlers::arrearsPage);
        map.put("vast.order.arrears.repay", CartHandlers::arrearsRepay);
    }

    /** The store of the session (a store login, or a supplier acting as its customer). */
    private static int storeOf(Call c) {
        return Json.i(c.session("store"), "StoreId");
    }

    private static List<JsonObject> lines(Call c, int storeId) {
        return c.state.filter("carts", l -> Json.i(l, "UserId") == storeId);
    }

    private static JsonObject goodsOf(JsonObject product, int goodsId) {
        if (product != null && product.has("Goods")) {
            for (JsonElement e : product.getAsJsonArray("Goods")) {
                if (Json.i(e.getAsJsonObject(), "Id") == goodsId) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The price tier of the quantity: the highest MinQuantity reached, else the lowest tier. */
    private static JsonObject tier(JsonObject goods, double quantity) {
        JsonObject found = null;
        JsonObject lowest = null;
        for (JsonElement e : goods.has("PriceRules") ? goods.getAsJsonArray("PriceRules") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (lowest == null || Json.d(r, "MinQuantity") < Json.d(lowest, "MinQuantity")) {
                lowest = r;
            }
            if (quantity >= Json.d(r, "MinQuantity") && (found == null || Json.d(r, "MinQuantity") > Json.d(found, "MinQuantity"))) {
                found = r;
            }
        }
        return found != null ? found : lowest;
    }

    static double unitPrice(JsonObject goods, double quantity) {
        JsonObject rule = tier(goods, quantity);
        return rule != null ? Json.d(rule, "Price") : Json.d(goods, "SalesPrice");
    }

    private static int unitIntegral(JsonObject goods, double quantity) {
        JsonObject rule = tier(goods, quantity);
        return rule != null && rule.has("Integral") ? Json.i(rule, "Integral") : Json.i(goods, "SalesIntegral");
    }

    // ---------------------------------------------------------------- cart

    /** [Seller{Id, Name, SettleType, DeductRate, IsChecked, Products:[cart line]}], one per supplier. */
    private static Object cartList(Call c) {
        int storeId = c.storeId();
        if (storeId == 0) {
            return new JsonArray();
        }
        int supplierId = c.integer("FKId", 0);
        Map<Integer, JsonObject> sellers = new LinkedHashMap<>();
        for (JsonObject line : lines(c, storeId)) {
            JsonObject product = c.state.find("products", "ProductId", Json.i(line, "ProductId"));
            JsonObject goods = goodsOf(product, Json.i(line, "GoodsId"));
            if (goods == null || (supplierId > 0 && Json.i(line, "FKId") != supplierId)) {
                continue;
            }
            int sid = Json.i(product, "SupplierId");
            JsonObject seller = sellers.get(sid);
            if (seller == null) {
                JsonObject supplier = c.state.find("suppliers", "Id", sid);
                seller = Json.obj("Id", sid, "Name", Json.str(supplier, "Name"), "SettleType", Json.i(supplier, "SettleType"),
                        "DeductRate", deductRate(c), "IsChecked", true, "Products", new JsonArray());
                sellers.put(sid, seller);
            }
            seller.getAsJsonArray("Products").add(cartProduct(product, goods, line));
            if (Json.i(line, "IsChecked") != 1) {
                seller.addProperty("IsChecked", false);
            }
        }
        return Json.arr(sellers.values());
    }

    private static JsonObject cartProduct(JsonObject product, JsonObject goods, JsonObject line) {
        double quantity = Json.d(line, "Quantity");
        double rate = Json.d(line, "AuxRate") > 0 ? Json.d(line, "AuxRate") : 1;
        String unit = Json.str(product, "Unit");
        JsonArray rules = new JsonArray();
        for (JsonElement e : goods.has("PriceRules") ? goods.getAsJsonArray("PriceRules") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            rules.add(Json.obj("SupplierId", Json.i(product, "SupplierId"), "ProductId", Json.i(product, "ProductId"),
                    "GoodsId", Json.i(goods, "Id"), "MinQuantity", Json.d(r, "MinQuantity"), "MaxQuantity", Json.d(r, "MaxQuantity"),
                    "Price", Json.d(r, "Price"), "Integral", r.has("Integral") ? Json.i(r, "Integral") : Json.i(goods, "SalesIntegral")));
        }
        return Json.obj("logId", Json.i(line, "Id"), "SupplierId", Json.i(product, "SupplierId"),
                "ProductId", Json.i(product, "ProductId"), "GoodsId", Json.i(goods, "Id"), "ProductGoodsId", Json.i(goods, "Id"),
                "ProductName", Json.str(product, "ProductName"), "DefaultPic", Json.str(product, "DefaultPic"),
                "SpecValue", Json.str(goods, "SpecValue"), "Unit", unit, "ProductNum", quantity, "CartCount", quantity,
                "AuxUnit", Json.str(line, "AuxUnit").isEmpty() ? unit : Json.str(line, "AuxUnit"),
                "AuxQty", Json.d(line, "AuxQty") > 0 ? Json.d(line, "AuxQty") : quantity / rate, "AuxRate", rate, "Radix", rate,
                "AuxiliaryUnits", product.has("AuxiliaryUnits") ? product.get("AuxiliaryUnits").deepCopy() : new JsonArray(),
                "BuyLowerLimit", Json.d(product, "BuyLowerLimit"), "BuyUpperLimit", Json.d(product, "BuyUpperLimit"),
                "MinQuantity", Json.d(product, "BuyLowerLimit"), "Stock", Json.d(goods, "Stock"),
                "ZeroStockBuy", Json.i(product, "ZeroStockBuy"), "Shelved", Json.i(product, "Shelved"), "PurchasePower", true,
                "IsChecked", Json.i(line, "IsChecked") == 1, "DiscountType", Json.i(line, "DiscountType"),
                "DiscountId", Json.i(line, "DiscountId"), "PriceRule", rules, "Price", Json.d(goods, "Price"),
                "SalesPrice", Json.d(goods, "SalesPrice"), "SalesIntegral", Json.i(goods, "SalesIntegral"),
                "PriceType", Json.i(product, "PriceType"), "SaleMode", Json.i(product, "SaleMode"),
                "IsDeduction", Json.i(product, "IsDeduction"), "Weight", Json.d(goods, "Weight"));
    }

    /** Sets the line of the goods to the quantity sent (a new line when there is none; 0 removes it). */
    private static void saveLine(Call c, int storeId, JsonObject cart) {
        int productId = Json.i(cart, "ProductId");
        int goodsId = Json.i(cart, "GoodsId");
        JsonObject product = c.state.find("products", "ProductId", productId);
        JsonObject goods = goodsOf(product, goodsId);
        if (goods == null) {
            throw new Fail("商品不存在");
        }
        List<JsonObject> found = c.state.filter("carts", l -> Json.i(l, "UserId") == storeId
                && Json.i(l, "ProductId") == productId && Json.i(l, "GoodsId") == goodsId);
        double quantity = Json.d(cart, "Quantity");
        if (quantity <= 0) {
            c.state.list("carts").remove(found.isEmpty() ? null : found.get(0));
            return;
        }
        if (Json.i(product, "Shelved") != 1) {
            throw new Fail("商品已下架");
        }
        if (Json.i(product, "ZeroStockBuy") != 1 && quantity > Json.d(goods, "Stock")) {
            throw new Fail("库存不足");
        }
        JsonObject line = found.isEmpty() ? null : found.get(0);
        if (line == null) {
            line = Json.obj("Id", c.state.nextId("carts", "Id"), "UserId", storeId, "FKFlag", 2,
                    "FKId", Json.i(product, "SupplierId"), "ProductId", productId, "GoodsId", goodsId, "AddTime", State.now());
            c.state.list("carts").add(line);
        }
        line.addProperty("SpecValue", Json.str(goods, "SpecValue"));
        line.addProperty("Quantity", quantity);
        line.addProperty("IsChecked", 1);
        line.addProperty("AuxUnit", Json.str(cart, "AuxUnit"));
        line.addProperty("AuxQty", Json.d(cart, "AuxQty"));
        line.addProperty("AuxRate", Json.d(cart, "AuxRate"));
        line.addProperty("DiscountType", Json.i(cart, "DiscountType"));
        line.addProperty("DiscountId", Json.i(cart, "DiscountId"));
    }

    private static Object cartAdd(Call c) {
        int storeId = storeOf(c);
        for (JsonElement e : JsonParser.parseString(c.need("Carts")).getAsJsonArray()) {
            saveLine(c, storeId, e.getAsJsonObject());
        }
        return new JsonObject();
    }

    private static List<JsonObject> linesOfIds(Call c) {
        int storeId = storeOf(c);
        Set<Integer> ids = Json.ids(c.str("LogIds", ""));
        List<JsonObject> found = c.state.filter("carts", l -> Json.i(l, "UserId") == storeId && ids.contains(Json.i(l, "Id")));
        if (found.isEmpty()) {
            throw new Fail("购物车中没有这些商品");
        }
        return found;
    }

    private static Object cartChecked(Call c) {
        int checked = c.integer("IsChecked", 0) == 1 ? 1 : 0;
        List<JsonObject> found = linesOfIds(c);
        for (JsonObject line : found) {
            line.addProperty("IsChecked", checked);
        }
        return String.valueOf(found.size());
    }

    private static Object cartDelete(Call c) {
        List<JsonObject> found = linesOfIds(c);
        for (JsonObject line : found) {
            c.state.list("carts").remove(line);
        }
        return String.valueOf(found.size());
    }

    // ---------------------------------------------------------------- coupons

    private static int pulled(Call c, int couponId, int storeId, boolean today) {
        String day = State.date("yyyy-MM-dd", 0);
        return c.state.filter("couponReceives", r -> Json.i(r, "CouponId") == couponId && Json.i(r, "StoreId") == storeId
                && (!today || Json.str(r, "AddTime").startsWith(day))).size();
    }

    /** A coupon as a receiver sees it: PullCount is what it has received, IsLogin 1 when known. */
    private static JsonObject couponFor(Call c, JsonObject coupon, int storeId) {
        JsonObject copy = coupon.deepCopy();
        copy.addProperty("FKId", Json.str(coupon, "FKId"));
        copy.addProperty("PullCount", storeId > 0 ? pulled(c, Json.i(coupon, "Id"), storeId, false) : 0);
        copy.addProperty("IsLogin", storeId > 0 ? 1 : 0);
        return copy;
    }

    private static boolean couponOpen(JsonObject coupon) {
        return Json.i(coupon, "IsShow") == 1 && Json.str(coupon, "EndTime").compareTo(State.now()) >= 0;
    }

    /** The coupons of the sellers sent (FKIds) that can be received. */
    private static Object cartCoupons(Call c) {
        int storeId = c.integer("ReceiveId", 0);
        Set<Integer> sellers = Json.ids(c.str("FKIds", ""));
        JsonArray out = new JsonArray();
        for (JsonObject coupon : c.state.filter("coupons", k -> couponOpen(k) && sellers.contains(Json.i(k, "FKId")))) {
            out.add(couponFor(c, coupon, storeId));
        }
        return out;
    }

    /** The coupon centre: {data, count}, page by page. */
    private static Object couponCentre(Call c) {
        int storeId = "1".equals(c.str("isLogin", "2")) ? c.integer("ReceiveId", 0) : 0;
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject coupon : c.state.filter("coupons", CartHandlers::couponOpen)) {
            coupons.add(couponFor(c, coupon, storeId));
        }
        return c.dataPage(coupons);
    }

    /** Receives one coupon: "100" when the store has now reached the coupon's limit, else "1". */
    private static Object receiveCoupon(Call c) {
        int storeId = storeOf(c);
        JsonObject coupon = c.state.find("coupons", "Id", c.integer("CouponId", 0));
        if (coupon == null || !couponOpen(coupon)) {
            throw new Fail("优惠券不存在或已过期");
        }
        int couponId = Json.i(coupon, "Id");
        int limit = Json.i(coupon, "RestrictNum");
        if (Json.i(coupon, "DrawCount") >= Json.i(coupon, "Quantity")) {
            throw new Fail("优惠券已领完");
        }
        if (limit > 0 && pulled(c, couponId, storeId, false) >= limit) {
            throw new Fail("已达到领取上限");
        }
        if (Json.i(coupon, "EveryDayNum") > 0 && pulled(c, couponId, storeId, true) >= Json.i(coupon, "EveryDayNum")) {
            throw new Fail("今天已领取过了");
        }
        int id = c.state.nextId("couponReceives", "Id");
        c.state.list("couponReceives").add(Json.obj("Id", id, "CouponId", couponId, "StoreId", storeId,
                "CouponNumber", String.format(Locale.ROOT, "CP%08d", id), "CouponPassword", "", "Status", 0, "AddTime", State.now()));
        coupon.addProperty("DrawCount", Json.i(coupon, "DrawCount") + 1);
        c.message = "领取成功";
        return limit > 0 && pulled(c, couponId, storeId, false) >= limit ? "100" : "1";
    }

    // ---------------------------------------------------------------- settlement

    /** One supplier's part of a settlement. */
    private static final class Part {
        JsonObject supplier;
        double amount;
        double discount;
        double weight;
        double freight;
        boolean freeFreight;
        int integral;
        int deductible;
        double deductibleMoney;
        final Map<Integer, JsonObject> products = new LinkedHashMap<>();
        final List<JsonObject> items = new ArrayList<>();
    }

    static double deductRate(Call c) {
        return Json.d(c.state.config("Wholesale/Integraltion"), "DeductRate");
    }

    private static JsonObject freightTemplate(Call c, int fkId) {
        JsonObject t = c.state.find("freightTemplates", "FKId", fkId);
        return t != null ? t : c.state.find("freightTemplates", "FKId", 0);
    }

    /** First weight for FirstFee, then AddFee for each AddWeight started. */
    private static double freight(JsonObject template, double weight) {
        if (template == null || weight <= 0) {
            return 0;
        }
        double over = weight - Json.d(template, "FirstWeight");
        double steps = over > 0 && Json.d(template, "AddWeight") > 0 ? Math.ceil(over / Json.d(template, "AddWeight")) : 0;
        return Json.d(template, "FirstFee") + steps * Json.d(template, "AddFee");
    }

    /**
     * The freight of the supplier's parcel of goods worth amount: by its own template when it
     * settles itself (SettleType 2), else the platform's; free from the template's FreeAmount on.
     */
    static double freight(Call c, int supplierId, double amount, double weight) {
        JsonObject template = freightTemplate(c, Json.i(c.state.find("suppliers", "Id", supplierId), "SettleType") == 2 ? supplierId : 0);
        boolean free = template != null && Json.d(template, "FreeAmount") > 0 && amount >= Json.d(template, "FreeAmount");
        return free ? 0 : freight(template, weight);
    }

    /** The freight of a supplier's (FKId; 0 = platform) parcel of Weight to the store's address. */
    private static Object freightOf(Call c) {
        JsonObject address = c.state.find("addresses", "Id", c.integer("AddressId", 0));
        if (address == null) {
            throw new Fail("收货地址不存在");
        }
        return freight(freightTemplate(c, c.integer("FKId", 0)), c.number("Weight", 0));
    }

    /** The ladder reached by the value (tiers by MinimumValue), or null. */
    private static JsonObject ladder(JsonArray ladders, double value) {
        JsonObject found = null;
        for (JsonElement e : ladders) {
            JsonObject l = e.getAsJsonObject();
            if (value >= Json.d(l, "MinimumValue") && (found == null || Json.d(l, "MinimumValue") > Json.d(found, "MinimumValue"))) {
                found = l;
            }
        }
        return found;
    }

    /** Modes 1/4 take DiscountValue off, 2/5 charge the rate DiscountValue (0.95 = 9.5折); 1-3 count money, 4-6 quantity. */
    private static double reduction(int mode, double value, double amount, double quantity, double minimum) {
        double reached = mode >= 1 && mode <= 3 ? amount : quantity;
        if (reached < minimum || reached <= 0) {
            return 0;
        }
        if (mode == 1 || mode == 4) {
            return value;
        }
        if (mode == 2 || mode == 5) {
            return amount * (1 - value);
        }
        return 0;
    }

    private static boolean listed(String ids, int id) {
        return ids.trim().isEmpty() || Json.ids(ids).contains(id);
    }

    /** Prices the goods of productInfo, grouped by supplier. */
    private static Map<Integer, Part> price(Call c, String xml) {
        Map<Integer, Part> parts = new LinkedHashMap<>();
        Matcher m = GOODS.matcher(xml);
        while (m.find()) {
            String g = m.group(1);
            double quantity = Json.num(g, "quantity");
            JsonObject product = c.state.find("products", "ProductId", (int) Json.num(g, "productid"));
            JsonObject goods = goodsOf(product, (int) Json.num(g, "goodsid"));
            if (goods == null || quantity <= 0) {
                continue;
            }
            if (Json.i(product, "Shelved") != 1) {
                throw new Fail(Json.str(product, "ProductName") + "已下架");
            }
            int supplierId = Json.i(product, "SupplierId");
            Part part = parts.get(supplierId);
            if (part == null) {
                part = new Part();
                part.supplier = c.state.find("suppliers", "Id", supplierId);
                parts.put(supplierId, part);
            }
            double price = unitPrice(goods, quantity);
            int integral = unitIntegral(goods, quantity);
            int saleMode = Json.i(product, "SaleMode");
            boolean deduction = Json.i(product, "IsDeduction") == 1;
            double money = deduction || saleMode != 1 ? price * quantity : 0;
            part.amount += money;
            part.integral += !deduction && saleMode != 0 ? (int) (integral * quantity) : 0;
            part.deductible += deduction ? (int) (integral * quantity) : 0;
            part.weight += Json.d(goods, "Weight") * quantity;
            JsonObject item = Json.obj("Id", Json.i(goods, "Id"), "GoodsId", Json.i(goods, "Id"),
                    "ProductId", Json.i(product, "ProductId"), "ProductName", Json.str(product, "ProductName"),
                    "DefaultPic", Json.str(product, "DefaultPic"), "SpecValue", Json.str(goods, "SpecValue"),
                    "Unit", Json.str(product, "Unit"), "Quantity", quantity, "AuxUnit", Json.unescape(Json.tag(g, "AuxUnit")),
                    "AuxQty", Json.num(g, "AuxQty"), "AuxRate", Json.num(g, "AuxRate"), "Price", price, "SalesIntegral", integral,
                    "Discount", "", "IsDeduction", deduction, "Amount", money, "BuyType", Json.tag(g, "BuyType"));
            part.items.add(item);
            JsonObject entry = part.products.get(Json.i(product, "ProductId"));
            if (entry == null) {
                entry = Json.obj("ProductId", Json.i(product, "ProductId"), "IsDeduction", deduction,
                        "ProGifts", new JsonArray(), "Goods", new JsonArray());
                part.products.put(Json.i(product, "ProductId"), entry);
            }
            entry.getAsJsonArray("Goods").add(item);
        }
        if (parts.isEmpty()) {
            throw new Fail("请选择要结算的商品");
        }
        double rate = deductRate(c);
        for (Map.Entry<Integer, Part> e : parts.entrySet()) {
            Part part = e.getValue();
            for (JsonObject promotion : c.state.filter("promotions", p -> Json.i(p, "FKId") == e.getKey() && State.running(p))) {
                double amount = 0;
                double quantity = 0;
                List<JsonObject> in = new ArrayList<>();
                for (JsonObject item : part.items) {
                    if (listed(Json.str(promotion, "ProductIds"), Json.i(item, "ProductId"))) {
                        amount += Json.d(item, "Amount");
                        quantity += Json.d(item, "Quantity");
                        in.add(item);
                    }
                }
                JsonObject l = ladder(promotion.getAsJsonArray("PromotLadder"), Json.i(promotion, "DiscountMode") <= 3 ? amount : quantity);
                double off = l == null ? 0 : reduction(Json.i(promotion, "DiscountMode"), Json.d(l, "DiscountValue"), amount, quantity, Json.d(l, "MinimumValue"));
                if (off > 0) {
                    part.discount += off;
                    for (JsonObject item : in) {
                        item.addProperty("Discount", Json.str(promotion, "Name"));
                    }
                }
            }
            for (JsonObject entry : part.products.values()) {
                double quantity = 0;
                for (JsonElement g : entry.getAsJsonArray("Goods")) {
                    quantity += Json.d(g.getAsJsonObject(), "Quantity");
                }
                final double bought = quantity;
                for (JsonObject gift : c.state.filter("gifts", g -> Json.i(g, "FKId") == e.getKey()
                        && Json.i(g, "ProductId") == Json.i(entry, "ProductId") && State.running(g) && bought >= Json.d(g, "MinQuantity"))) {
                    entry.getAsJsonArray("ProGifts").add(Json.obj("Name", Json.str(gift, "Name"), "Quantity", Json.i(gift, "Quantity")));
                }
            }
            part.freight = freight(c, e.getKey(), part.amount, part.weight);
            part.freeFreight = part.freight == 0;
            part.deductibleMoney = part.deductible * rate;
        }
        return parts;
    }

    /** The store's unused coupons that the goods reach, each with its DiscountAmount. */
    private static List<JsonObject> orderCoupons(Call c, int storeId, Map<Integer, Part> parts) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject receive : c.state.filter("couponReceives", r -> Json.i(r, "StoreId") == storeId && Json.i(r, "Status") == 0)) {
            JsonObject coupon = c.state.find("coupons", "Id", Json.i(receive, "CouponId"));
            Part part = coupon == null ? null : parts.get(Json.i(coupon, "FKId"));
            if (part == null || Json.str(coupon, "EndTime").compareTo(State.now()) < 0) {
                continue;
            }
            double amount = 0;
            double quantity = 0;
            for (JsonObject item : part.items) {
                if (listed(Json.str(coupon, "ProductIds"), Json.i(item, "ProductId"))) {
                    amount += Json.d(item, "Amount");
                    quantity += Json.d(item, "Quantity");
                }
            }
            double off = reduction(Json.i(coupon, "DiscountMode"), Json.d(coupon, "DiscountValue"), amount, quantity, Json.d(coupon, "MinimumValue"));
            if (off > 0) {
                JsonObject copy = coupon.deepCopy();
                copy.addProperty("Id", Json.i(receive, "Id"));
                copy.addProperty("CouponsId", Json.i(receive, "Id"));
                copy.addProperty("CouponId", Json.i(coupon, "Id"));
                copy.addProperty("FKId", Json.str(coupon, "FKId"));
                copy.addProperty("DiscountAmount", Json.round(off));
                copy.addProperty("IsShow", 1);
                out.add(copy);
            }
        }
        return out;
    }

    private static int accountIntegral(Call c, int storeId) {
        return Json.i(c.state.find("storeIntegrals", "StoreId", storeId), "Integral");
    }

    /** The order preview of the goods sent (productInfo as the app builds it), read back by OrderBiz. */
    private static Object calc(Call c) {
        String productInfo = c.need("productInfo");
        int storeId = c.integer("StoreId", 0);
        Map<Integer, Part> parts = price(c, Json.productInfo(productInfo));
        double amount = 0;
        double discount = 0;
        double freight = 0;
        double quantity = 0;
        int integral = 0;
        int deductible = 0;
        double deductibleMoney = 0;
        List<Integer> productIds = new ArrayList<>();
        JsonArray suppliers = new JsonArray();
        for (Map.Entry<Integer, Part> e : parts.entrySet()) {
            Part part = e.getValue();
            amount += part.amount;
            discount += part.discount;
            freight += part.freight;
            integral += part.integral;
            deductible += part.deductible;
            deductibleMoney += part.deductibleMoney;
            for (JsonObject item : part.items) {
                quantity += Json.d(item, "Quantity");
                if (!productIds.contains(Json.i(item, "ProductId"))) {
                    productIds.add(Json.i(item, "ProductId"));
                }
            }
            suppliers.add(Json.obj("SupplierId", e.getKey(), "Name", Json.str(part.supplier, "Name"),
                    "SettleType", Json.i(part.supplier, "SettleType"), "Weight", part.weight, "FreeFreight", part.freeFreight,
                    "Freight", part.freight, "Unit", String.valueOf(e.getKey()), "Products", Json.arr(part.products.values())));
        }
        int account = accountIntegral(c, storeId);
        return Json.obj("TotalAmount", amount, "DiscountAmount", Json.round(discount), "PayableIntegral", integral,
                "Freight", freight, "Quantity", quantity, "AccountIntegral", account, "DeductionIntegral", deductible,
                "DeductionTotal", deductibleMoney, "ProductIds", productIds.toString().replace(" ", ""),
                "ProductInfo", productInfo.replaceAll("\\s", ""), "PayTypes", c.state.list("payTypes").deepCopy(),
                "Coupons", Json.arr(orderCoupons(c, storeId, parts)), "Suppliers", suppliers);
    }

    /**
     * Submits the order XML: one order per supplier (goods less promotions, the coupon on its
     * supplier, the points on the first order, then the seller's discount: DiscountType Rebate at
     * the rate Rebate, or Mins less Minus taken from the orders in turn; invoice tax on the rest,
     * freight when delivered); the cart lines bought are removed, the coupon used, the points
     * taken. Content {OddNumber, Data} (both the order numbers, comma separated; Data goes to the
     * cashier page).
     */
    private static Object submit(Call c) {
        int storeId = storeOf(c);
        JsonObject store = c.state.find("stores", "Id", storeId);
        String order = c.need("order");
        String buy = Json.tag(order, "Buy");
        Map<Integer, Part> parts = price(c, Json.productInfo(Json.tag(buy, "ProductInfo")));
        boolean delivery = Json.num(buy, "IsDelivery") == 1;
        JsonObject address = c.state.find("addresses", "Id", (int) Json.num(buy, "AddressId"));
        if (delivery && (address == null || Json.i(address, "StoreId") != storeId)) {
            throw new Fail("请选择收货地址");
        }
        JsonObject payType = c.state.find("payTypes", "Id", (int) Json.num(buy, "PayTypeId"));
        if (payType == null) {
            throw new Fail("请选择支付方式");
        }
        int points = (int) Json.num(buy, "AccountDeductionIntegral");
        int deductible = 0;
        for (Part part : parts.values()) {
            deductible += part.deductible;
        }
        if (points > Math.min(deductible, accountIntegral(c, storeId))) {
            throw new Fail("积分不足");
        }
        JsonObject used = null;
        Set<Integer> couponIds = Json.ids(Json.tag(buy, "CouponIds"));
        for (JsonObject coupon : orderCoupons(c, storeId, parts)) {
            if (couponIds.contains(Json.i(coupon, "CouponsId"))) {
                used = coupon;
            }
        }
        if (!couponIds.isEmpty() && used == null) {
            throw new Fail("优惠券不可用");
        }
        int invoiceType = (int) Json.num(buy, "InvoiceType");
        JsonObject orderConfig = c.state.config("Wholesale/Order");
        double taxRate = invoiceType == 1 ? Json.d(orderConfig, "PTInvoiceRate") : invoiceType == 2 ? Json.d(orderConfig, "ZZInvoiceRate") : 0;
        Map<Integer, String> remarks = new LinkedHashMap<>();
        Matcher sm = SUPPLIER.matcher(Json.tag(order, "Suppliers"));
        while (sm.find()) {
            remarks.put((int) Json.num(sm.group(1), "SupplierId"), Json.unescape(Json.tag(sm.group(1), "BuyRemark")));
        }
        String invoice = Json.tag(order, "Invoice");
        String discountType = Json.tag(buy, "DiscountType");
        double rebate = "Rebate".equals(discountType) ? Json.num(buy, "Rebate") : 1;
        double minus = "Mins".equals(discountType) ? Json.num(buy, "Minus") : 0;
        if (rebate <= 0 || rebate > 1 || minus < 0) {
            throw new Fail("优惠金额不正确");
        }
        List<String> oddNumbers = new ArrayList<>();
        boolean first = true;
        for (Map.Entry<Integer, Part> e : parts.entrySet()) {
            Part part = e.getValue();
            double coupon = used != null && Json.i(used, "FKId") == e.getKey() ? Json.d(used, "DiscountAmount") : 0;
            int orderPoints = first ? points : 0;
            double goods = part.amount - part.discount - coupon - orderPoints * deductRate(c);
            double cut = Math.min(minus, goods);
            minus -= cut;
            double off = cut + (goods - cut) * (1 - rebate);
            goods -= off;
            double taxes = Math.round(goods * taxRate) / 100.0;
            double freight = delivery ? part.freight : 0;
            int id = c.state.nextId("orders", "Id");
            String oddNumber = String.format(Locale.ROOT, "D2024%08d", id);
            JsonArray items = new JsonArray();
            for (JsonObject item : part.items) {
                items.add(Json.obj("Id", id * 100 + items.size() + 1, "OrderId", id, "ProductId", Json.i(item, "ProductId"),
                        "GoodsId", Json.i(item, "GoodsId"), "ProductName", Json.str(item, "ProductName"),
                        "DefaultPic", Json.str(item, "DefaultPic"), "SpecValue", Json.str(item, "SpecValue"),
                        "Unit", Json.str(item, "Unit"), "Quantity", Json.d(item, "Quantity"), "Price", Json.d(item, "Price"), "SendCount", 0));
            }
            c.state.list("orders").add(Json.obj("Id", id, "OddNumber", oddNumber, "FKFlag", 2, "FKId", e.getKey(),
                    "SellerName", Json.str(part.supplier, "Name"), "FromFKFlag", 1, "FromFKId", storeId, "UserId", storeId,
                    "UserName", Json.str(store, "Name"), "SourceName", "APP", "Status", 1, "PayStatus", 0,
                    "PayTypeId", Json.i(payType, "Id"), "PayName", Json.str(payType, "TypeName"), "CancelStatus", 1, "CancelReason", "",
                    "IsComment", 0, "IsRetreatAuthor", 0, "RetreatCount", 0, "ProductNum", items.size(), "OrderTypeId", 0,
                    "IsAlone", 1, "IsParent", 0, "Proprietor", Json.i(store, "Proprietor"), "ProprietorId", Json.i(store, "ProprietorId"),
                    "ProductAmount", part.amount, "Freight", freight, "Taxes", taxes, "CouponDiscount", coupon,
                    "OrderDiscount", Json.round(part.discount + off), "Payables", Json.round(goods + taxes + freight), "PaidMoney", 0,
                    "PayableIntegral", part.integral, "DeductionIntegral", orderPoints, "IsDelivery", delivery ? 1 : 0,
                    "AddressId", delivery ? Json.i(address, "Id") : 0, "RealName", delivery ? Json.str(address, "Name") : "",
                    "Mobile", delivery ? Json.str(address, "Mobile") : "", "Province", delivery ? Json.str(address, "Province") : "",
                    "City", delivery ? Json.str(address, "City") : "", "Area", delivery ? Json.str(address, "Area") : "",
                    "Address", delivery ? Json.str(address, "Address") : "",
                    "BuyRemark", (Json.unescape(Json.tag(buy, "BuyRemark")) + " " + remarks.getOrDefault(e.getKey(), "")).trim(),
                    "InvoiceType", invoiceType, "Credentials", "", "AddTime", State.now(), "PayTime", "", "DispatchTime", "",
                    "PayEndTime", State.date("yyyy-MM-dd HH:mm:ss", 1), "Items", items,
                    "Logs", new JsonArray()));
            JsonObject saved = c.state.find("orders", "Id", id);
            saved.getAsJsonArray("Logs").add(Json.obj("Id", id * 100, "Content", "提交订单", "Operator", Json.str(store, "Name"), "AddTime", State.now()));
            oddNumbers.add(oddNumber);
            first = false;
            for (JsonObject item : part.items) {
                if ("Cart".equals(Json.str(item, "BuyType"))) {
                    for (JsonObject line : c.state.filter("carts", l -> Json.i(l, "UserId") == storeId
                            && Json.i(l, "ProductId") == Json.i(item, "ProductId") && Json.i(l, "GoodsId") == Json.i(item, "GoodsId"))) {
                        c.state.list("carts").remove(line);
                    }
                }
            }
        }
        if (used != null) {
            c.state.find("couponReceives", "Id", Json.i(used, "CouponsId")).addProperty("Status", 1);
        }
        if (points > 0) {
            JsonObject account = c.state.find("storeIntegrals", "StoreId", storeId);
            account.addProperty("Integral", Json.i(account, "Integral") - points);
        }
        if (invoiceType == 1 || invoiceType == 2) {
            c.state.list("invoices").remove(c.state.find("invoices", "StoreId", storeId));
            JsonObject saved = Json.obj("Id", c.state.nextId("invoices", "Id"), "StoreId", storeId, "InvType", invoiceType);
            for (String key : invoiceType == 1 ? new String[]{"TaxpayerType", "InvTitle", "Code", "Content"}
                    : new String[]{"Name", "Code", "Address", "Tel", "Bank", "Account", "PostAddress"}) {
                saved.addProperty(key, Json.unescape(Json.tag(invoice, key)));
            }
            if (invoiceType == 1) {
                saved.addProperty("TaxpayerType", (int) Json.num(invoice, "TaxpayerType"));
            }
            c.state.list("invoices").add(saved);
        }
        String numbers = String.join(",", oddNumbers);
        c.message = "订单提交成功";
        return Json.obj("OddNumber", numbers, "Data", numbers);
    }

    // ---------------------------------------------------------------- addresses

    private static Object defaultAddress(Call c) {
        List<JsonObject> addresses = c.state.filter("addresses", a -> Json.i(a, "StoreId") == storeOf(c));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : addresses) {
            if (Json.i(a, "IsDefault") == 1) {
                found.add(a);
            }
        }
        if (found.isEmpty() && !addresses.isEmpty()) {
            found.add(addresses.get(0));
        }
        if (found.isEmpty()) {
            throw new Fail("暂无收货地址");
        }
        return Json.arr(found.subList(0, 1)).deepCopy();
    }

    /** [{Result, Reason}]: Result > 0 when saved. */
    private static Object saveAddress(Call c, boolean modify) {
        int storeId = storeOf(c);
        JsonObject address;
        if (modify) {
            address = c.state.find("addresses", "Id", c.integer("Id", 0));
            if (address == null || Json.i(address, "StoreId") != storeId) {
                return Json.arr(Json.obj("Result", 0, "Reason", "收货地址不存在"));
            }
        } else {
            address = Json.obj("Id", c.state.nextId("addresses", "Id"), "StoreId", storeId,
                    "IsDefault", c.state.filter("addresses", a -> Json.i(a, "StoreId") == storeId).isEmpty() ? 1 : 0);
        }
        for (String key : new String[]{"Name", "Mobile", "Province", "City", "Area", "Address"}) {
            String value = c.str(key, "").trim();
            if (value.isEmpty() || "null".equals(value)) {
                return Json.arr(Json.obj("Result", 0, "Reason", "请填写完整的收货地址"));
            }
            address.addProperty(key, value);
        }
        if (!modify) {
            c.state.list("addresses").add(address);
        }
        return Json.arr(Json.obj("Result", Json.i(address, "Id"), "Reason", modify ? "修改收货地址成功" : "新增收货地址成功"));
    }

    private static Object deleteAddress(Call c) {
        JsonObject address = c.state.find("addresses", "Id", c.integer("Id", 0));
        if (address == null) {
            return Json.arr(Json.obj("Result", 0, "Reason", "收货地址不存在"));
        }
        c.state.list("addresses").remove(address);
        int storeId = Json.i(address, "StoreId");
        List<JsonObject> rest = c.state.filter("addresses", a -> Json.i(a, "StoreId") == storeId);
        if (Json.i(address, "IsDefault") == 1 && !rest.isEmpty()) {
            rest.get(0).addProperty("IsDefault", 1);
        }
        return Json.arr(Json.obj("Result", 1, "Reason", "删除收货地址成功"));
    }

    // ---------------------------------------------------------------- arrears

    private static boolean arrear(JsonObject o, int storeId) {
        return Json.i(o, "FromFKFlag") == 1 && Json.i(o, "FromFKId") == storeId && Json.i(o, "PayTypeId") == CREDIT_PAY
                && Json.i(o, "PayStatus") == 0 && Json.i(o, "Status") != 7 && Json.i(o, "Status") != 8;
    }

    /** {data, count}: the store's unpaid credit orders, newest first, matching Keyword (order number or goods). */
    private static Object arrearsPage(Call c) {
        int storeId = storeOf(c);
        String keyword = c.str("Keyword", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : c.state.filter("orders", o -> arrear(o, storeId)
                && (keyword.isEmpty() || Json.str(o, "OddNumber").contains(keyword) || o.get("Items").toString().contains(keyword)))) {
            JsonObject row = o.deepCopy();
            row.remove("Items");
            row.remove("Logs");
            rows.add(row);
        }
        rows.sort((a, b) -> Json.str(b, "AddTime").compareTo(Json.str(a, "AddTime")));
        return c.dataPage(rows);
    }

    /** The cashier data of the orders sent (OrderIds), each an arrear of the store. */
    private static Object arrearsRepay(Call c) {
        int storeId = storeOf(c);
        List<String> numbers = new ArrayList<>();
        for (int id : Json.ids(c.str("OrderIds", ""))) {
            JsonObject o = c.state.find("orders", "Id", id);
            if (o == null || !arrear(o, storeId)) {
                throw new Fail("订单不存在或已支付");
            }
            numbers.add(Json.str(o, "OddNumber"));
        }
        if (numbers.isEmpty()) {
            throw new Fail("请选择要支付的订单");
        }
        return String.join(",", numbers);
    }
}
