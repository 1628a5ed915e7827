package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The supplier workspace (supplier.md 3): the supplier's home (info, logo, base info, statistics,
 * manager authorities), the initial setup (template categories and packages, download, import,
 * product import, and the theme auto-save that arrives as the method "Theme/AutoSave.aspx?q=..."),
 * goods management, customers and dealings.
 *
 * Goods are the records of "products" (seed layout: Pics and AuxiliaryUnits arrays, Goods with
 * PriceRules; MaxQuantity 0 = open-ended). EditMode 1 (or missing) marks an own product, any other
 * value a quoted one; QuotedCount is how often other suppliers quote it. Customers are the links of
 * "customers" {SupplierId, StoreId, LevelId, SN}; dealings the records of "dealings" with their
 * documents in Pays {Id, OddNumber, Type 0 order / 1 advance / 2 refund, Amount, AddTime}.
 */
final class SupplierHandlers {
    private static final Pattern TAG = Pattern.compile("<(\\w+)[^>]*>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</\\1>", Pattern.DOTALL);
    private static final Pattern LIKE = Pattern.compile("LIKE '%(.*?)%'", Pattern.CASE_INSENSITIVE);

    private SupplierHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.supplier.supplier.get", SupplierHandlers::supplierInfo);
        map.put("vast.supplier.basic.info", c -> Json.open(supplierOf(c, Json.i(c.session("supplier"), "SupplierId"))));
        map.put("vast.core.picture.getlogo", SupplierHandlers::logo);
        map.put("vast.supplier.statistics.info", SupplierHandlers::statistics);
        map.put("vast.core.managerauthority.getauthority", SupplierHandlers::authorities);
        map.put("vast.theme.template.tempcategory", c -> c.state.list("templateCategories").deepCopy());
        map.put("vast.theme.template.packagelist", c -> Json.arr(c.state.filter("templatePackages",
                p -> Json.i(p, "CategoryId") == c.integer("CategoryId", 0))).deepCopy());
        map.put("vast.theme.template.downpackage", SupplierHandlers::downloadPackage);
        map.put("vast.theme.initial.initpackage", SupplierHandlers::importPackage);
        map.put("vast.theme.initial.importmalldata", SupplierHandlers::importProducts);
        map.put("Theme/AutoSave.aspx", SupplierHandlers::autoSaveTheme);

        map.put("vast.mall.category.choose", SupplierHandlers::categories);
        map.put("vast.mall.management.productpage", SupplierHandlers::productPage);
        map.put("vast.mall.management.productsum", SupplierHandlers::productSum);
        map.put("vast.mall.management.productinfo", SupplierHandlers::productInfo);
        map.put("vast.mall.product.isquoted", c -> Json.i(product(c, c.integer("ProductId", 0)), "QuotedCount"));
        map.put("vast.mall.management.productsave", SupplierHandlers::saveProduct);
        map.put("vast.mall.management.updatesupplierproduct", SupplierHandlers::updateQuotedProduct);
        map.put("vast.mall.management.setshelved", SupplierHandlers::setShelved);
        map.put("vast.mall.management.setstatus", SupplierHandlers::setStatus);
        map.put("vast.mall.specification.choose", SupplierHandlers::specs);

        map.put("vast.supplier.customer.list", SupplierHandlers::customers);
        map.put("vast.supplier.store.list", SupplierHandlers::customerStores);
        map.put("vast.store.type.list", c -> c.state.list("storeTypes").deepCopy());
        map.put("vast.store.level.list", c -> c.state.list("storeLevels").deepCopy());
        map.put("vast.store.shop.info", c -> storeView(c, storeOf(c, c.integer("StoreId", 0))));
        map.put("vast.supplier.shop.save", SupplierHandlers::saveCustomer);

        map.put("vast.supplier.dealings.page", SupplierHandlers::dealingsPage);
        map.put("vast.supplier.dealings.detail", SupplierHandlers::dealingsDetail);
        map.put("vast.order.trade.mergepay", SupplierHandlers::mergePay);
    }

    // ------------------------------------------------------------------ home

    private static JsonObject supplierOf(Call c, int supplierId) {
        return c.state.need("suppliers", "Id", supplierId, "供应商不存在");
    }

    private static Object supplierInfo(Call c) {
        return Json.open(supplierOf(c, c.integer("FKId", 0)));
    }

    /** [{Logo}] of the supplier, or [] when it has none. */
    private static Object logo(Call c) {
        String logo = Json.str(supplierOf(c, c.integer("FKId", 0)), "Logo");
        JsonArray list = new JsonArray();
        if (!logo.isEmpty()) {
            list.add(Json.obj("Logo", logo));
        }
        return list;
    }

    /** [{OrderCount, OrderAmount (today's orders), StoreCount (customers), ProductCount (on sale)}]. */
    private static Object statistics(Call c) {
        int supplierId = Json.i(c.session("supplier"), "SupplierId");
        String today = State.date("yyyy-MM-dd", 0);
        List<JsonObject> orders = c.state.filter("orders", o -> Json.i(o, "FKFlag") == 2 && Json.i(o, "FKId") == supplierId
                && Json.str(o, "AddTime").startsWith(today));
        double amount = 0;
        for (JsonObject o : orders) {
            amount += Json.d(o, "Payables");
        }
        int stores = c.state.filter("customers", r -> Json.i(r, "SupplierId") == supplierId).size();
        int products = ownProducts(c, supplierId, p -> Json.i(p, "Shelved") == 1).size();
        return Json.arr(Json.obj("OrderCount", orders.size(), "OrderAmount", amount, "StoreCount", stores, "ProductCount", products));
    }

    /** The rights of the manager sent, [{ModName, Authority:"1,2"}]. */
    private static Object authorities(Call c) {
        int managerId = c.integer("ManagerId", 0);
        JsonArray list = new JsonArray();
        for (JsonObject a : c.state.filter("authorities", a -> Json.i(a, "ManagerId") == managerId)) {
            list.add(Json.obj("ModName", Json.str(a, "ModName"), "Authority", Json.str(a, "Authority")));
        }
        return list;
    }

    /** Copies the package to the supplier ("supplierTemplates"); Content the new template id. */
    private static Object downloadPackage(Call c) {
        int supplierId = supplierOf(c, c.integer("FKId", 0)).get("Id").getAsInt();
        JsonObject pkg = c.state.find("templatePackages", "Id", c.integer("RemoteId", 0));
        if (pkg == null) {
            throw new Fail("模板包不存在");
        }
        int id = c.state.nextId("supplierTemplates", "Id");
        c.state.list("supplierTemplates").add(Json.obj("Id", id, "SupplierId", supplierId, "RemoteId", Json.i(pkg, "Id"),
                "CategoryId", Json.i(pkg, "CategoryId"), "Name", Json.str(pkg, "Name"), "Imported", 0, "Saved", 0,
                "AddTime", State.now()));
        c.message = "模板包下载成功";
        return id;
    }

    private static Object importPackage(Call c) {
        int supplierId = c.integer("FKId", 0);
        JsonObject template = c.state.find("supplierTemplates", "Id", c.integer("TemplateId", 0));
        if (template == null || Json.i(template, "SupplierId") != supplierId) {
            throw new Fail("模板不存在，请重新下载模板包");
        }
        template.addProperty("Imported", 1);
        c.message = "模板包导入成功";
        return 1;
    }

    /**
     * The starter goods of the industry: every product of the template category's product type is
     * copied to the supplier as its own, off shelf. Content the number of goods imported.
     */
    private static Object importProducts(Call c) {
        int supplierId = supplierOf(c, c.integer("FKId", 0)).get("Id").getAsInt();
        JsonObject category = c.state.find("templateCategories", "Id", c.integer("CategoryId", 0));
        if (category == null) {
            throw new Fail("行业分类不存在");
        }
        int typeId = Json.i(category, "TypeId");
        List<JsonObject> samples = c.state.filter("products", p -> Json.i(p, "TypeId") == typeId
                && Json.i(p, "SupplierId") != supplierId && Json.i(p, "Status") != -1);
        if (samples.isEmpty()) {
            throw new Fail("该行业暂无初始商品数据");
        }
        int goodsId = nextGoodsId(c);
        for (JsonObject sample : samples) {
            JsonObject p = sample.deepCopy();
            p.addProperty("ProductId", c.state.nextId("products", "ProductId"));
            p.addProperty("SupplierId", supplierId);
            p.addProperty("Shelved", 0);
            p.addProperty("Sells", 0);
            p.addProperty("EditMode", 1);
            p.addProperty("QuotedCount", 0);
            p.addProperty("AddTime", State.now());
            for (JsonElement g : Json.array(p, "Goods")) {
                g.getAsJsonObject().addProperty("Id", goodsId++);
            }
            c.state.list("products").add(p);
        }
        c.message = "初始商品数据导入成功";
        return samples.size();
    }

    /** The method is the page path with q = Base64("fkid=N&fkflag=2&pageid=-1"); kept in "themeSaves". */
    private static Object autoSaveTheme(Call c) {
        String q = c.method.contains("?q=") ? c.method.substring(c.method.indexOf("?q=") + 3) : "";
        String text;
        try {
            text = new String(Base64.getDecoder().decode(q), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail("参数q格式错误");
        }
        JsonObject save = Json.obj("Time", State.now());
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            save.addProperty(kv[0], kv.length > 1 ? kv[1] : "");
        }
        c.state.list("themeSaves").add(save);
        return "1";
    }

    // ------------------------------------------------------------------ goods

    /** The spec groups whose ids are sent (ids "3,7"), all of them when none are. */
    private static Object specs(Call c) {
        Set<Integer> ids = Json.ids(c.str("ids", ""));
        return Json.arr(c.state.filter("specs", s -> ids.isEmpty() || ids.contains(Json.i(s, "Id")))).deepCopy();
    }

    /** Categories under ParentId with their ChildCount and Children (the whole subtree). */
    private static Object categories(Call c) {
        int parentId = c.integer("ParentId", 0);
        String keyword = c.str("Keyword", "");
        JsonArray list = new JsonArray();
        for (JsonObject cat : children(c, parentId)) {
            if (keyword.isEmpty() || Json.str(cat, "CateName").contains(keyword)) {
                list.add(categoryTree(c, cat));
            }
        }
        return list;
    }

    private static List<JsonObject> children(Call c, int parentId) {
        List<JsonObject> list = c.state.filter("categories", r -> Json.i(r, "ParentId") == parentId);
        list.sort(Comparator.comparingInt(r -> Json.i(r, "SortOrder")));
        return list;
    }

    private static JsonObject categoryTree(Call c, JsonObject cat) {
        JsonObject node = cat.deepCopy();
        JsonArray sub = new JsonArray();
        for (JsonObject child : children(c, Json.i(cat, "Id"))) {
            sub.add(categoryTree(c, child));
        }
        node.addProperty("ChildCount", sub.size());
        node.add("Children", sub);
        return node;
    }

    /** True when the category is cid or lies under it (cid 0 = every category). */
    private static boolean inCategory(Call c, int categoryId, int cid) {
        for (int id = categoryId, depth = 0; id > 0 && depth < 10; depth++) {
            if (id == cid) {
                return true;
            }
            JsonObject cat = c.state.find("categories", "Id", id);
            id = cat == null ? 0 : Json.i(cat, "ParentId");
        }
        return cid == 0;
    }

    /** "A>B>C" of the category and its parents. */
    private static String categoryText(Call c, int categoryId) {
        String text = "";
        for (int id = categoryId, depth = 0; id > 0 && depth < 10; depth++) {
            JsonObject cat = c.state.find("categories", "Id", id);
            if (cat == null) {
                break;
            }
            text = Json.str(cat, "CateName") + (text.isEmpty() ? "" : ">" + text);
            id = Json.i(cat, "ParentId");
        }
        return text;
    }

    private static String name(Call c, String table, int id, String key) {
        JsonObject row = c.state.find(table, "Id", id);
        return row == null ? "" : Json.str(row, key);
    }

    /** The supplier's goods, not deleted. */
    private static List<JsonObject> ownProducts(Call c, int supplierId, Predicate<JsonObject> keep) {
        List<JsonObject> list = c.state.filter("products", p -> Json.i(p, "SupplierId") == supplierId
                && Json.i(p, "Status") != -1 && keep.test(p));
        list.sort((a, b) -> Json.i(b, "ProductId") - Json.i(a, "ProductId"));
        return list;
    }

    private static JsonObject product(Call c, int productId) {
        JsonObject p = c.state.find("products", "ProductId", productId);
        if (p == null || Json.i(p, "SupplierId") != c.integer("FKId", 0) || Json.i(p, "Status") == -1) {
            throw new Fail("商品不存在");
        }
        return p;
    }

    private static Map<String, String> condition(String xml) {
        Map<String, String> values = new java.util.HashMap<>();
        Matcher m = TAG.matcher(xml == null ? "" : xml);
        while (m.find()) {
            values.put(m.group(1).toLowerCase(), m.group(2).trim());
        }
        return values;
    }

    /** Goods matching the category and keyword (name, code or barcode) of the Condition. */
    private static Predicate<JsonObject> matching(Call c, Map<String, String> cond) {
        int cid = (int) Json.num(cond.getOrDefault("categoryid", ""));
        String keyword = cond.containsKey("keywords") ? cond.get("keywords") : "";
        return p -> inCategory(c, Json.i(p, "CategoryId"), cid) && (keyword.isEmpty()
                || Json.str(p, "ProductName").contains(keyword) || Json.str(p, "ProductCode").contains(keyword)
                || Json.str(p, "BarCode").contains(keyword));
    }

    /** A goods of the seed as mvp.goods.bean.Goods (PriceRules_2, Specs, RealStock). */
    private static JsonObject goodsView(Call c, JsonObject p, JsonObject g) {
        JsonObject v = Json.obj("Id", Json.i(g, "Id"), "GoodsId", Json.i(g, "Id"), "ProductId", Json.i(p, "ProductId"),
                "SupplierId", Json.i(p, "SupplierId"), "ProductName", Json.str(p, "ProductName"),
                "Name", Json.str(g, "Name").isEmpty() ? Json.str(p, "ProductName") : Json.str(g, "Name"),
                "BarCode", Json.str(g, "BarCode"), "SpecValue", Json.str(g, "SpecValue"), "Unit", Json.str(p, "Unit"),
                "Price", Json.d(g, "Price"), "SalesPrice", Json.d(g, "SalesPrice"), "SalesIntegral", Json.i(g, "SalesIntegral"),
                "Cost", Json.d(g, "Cost"), "Weight", Json.d(g, "Weight"), "SaleMode", Json.i(p, "SaleMode"),
                "IsDeduction", Json.i(p, "IsDeduction"), "Stock", Json.d(g, "Stock"), "RealStock", Json.d(g, "Stock"),
                "ZoneRealStock", 0, "Shelved", Json.i(p, "Shelved"));
        JsonArray rules = new JsonArray();
        int i = 0;
        for (JsonElement r : Json.array(g, "PriceRules")) {
            JsonObject rule = r.getAsJsonObject().deepCopy();
            if (!rule.has("Id")) {
                rule.addProperty("Id", Json.i(g, "Id") * 100 + (++i));
            }
            rules.add(rule);
        }
        v.add("PriceRules_2", rules);
        JsonArray specs = new JsonArray();
        String ids = Json.str(g, "SpecValueIds");
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            for (JsonObject spec : c.state.rows("specs")) {
                for (JsonElement value : Json.array(spec, "SpecValues")) {
                    JsonObject sv = value.getAsJsonObject();
                    if (String.valueOf(Json.i(sv, "Id")).equals(id.trim())) {
                        specs.add(Json.obj("Id", Json.i(sv, "Id"), "SpecId", Json.i(spec, "Id"), "SpecName", Json.str(spec, "Name"),
                                "SpecValue_Text", Json.str(sv, "Value"), "ShowType", Json.i(spec, "ShowType")));
                    }
                }
            }
        }
        v.add("Specs", specs);
        return v;
    }

    private static String pics(JsonObject p) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : Json.array(p, "Pics")) {
            list.add(e.getAsString());
        }
        return String.join(",", list);
    }

    /** A row of the goods list (category.bean.Product), with Goods_2 for the detail's first view. */
    private static JsonObject productRow(Call c, JsonObject p) {
        JsonArray goods = new JsonArray();
        double salesPrice = Double.MAX_VALUE;
        int integral = 0;
        for (JsonElement e : Json.array(p, "Goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.add(goodsView(c, p, g));
            if (Json.d(g, "SalesPrice") < salesPrice) {
                salesPrice = Json.d(g, "SalesPrice");
                integral = Json.i(g, "SalesIntegral");
            }
        }
        JsonObject first = goods.size() > 0 ? goods.get(0).getAsJsonObject() : new JsonObject();
        return Json.obj("Id", Json.i(p, "ProductId"), "ProductId", Json.i(p, "ProductId"), "SupplierId", Json.i(p, "SupplierId"),
                "FKFlag", 2, "FKId", Json.i(p, "SupplierId"), "ProductName", Json.str(p, "ProductName"),
                "ProductCode", Json.str(p, "ProductCode"), "BarCode", Json.str(p, "BarCode"), "DefaultPic", Json.str(p, "DefaultPic"),
                "Pics", pics(p), "CategoryId", Json.i(p, "CategoryId"), "CategoryName", name(c, "categories", Json.i(p, "CategoryId"), "CateName"),
                "BrandId", Json.i(p, "BrandId"), "BrandName", name(c, "brands", Json.i(p, "BrandId"), "Name"), "TypeId", Json.i(p, "TypeId"),
                "Unit", Json.str(p, "Unit"), "AuxiliaryUnits", Json.array(p, "AuxiliaryUnits").deepCopy(), "Weight", Json.d(p, "Weight"),
                "Intro", Json.str(p, "Intro"), "Guarantee", Json.str(p, "Guarantee"), "Shelved", Json.i(p, "Shelved"),
                "Status", Json.i(p, "Status"), "SaleMode", Json.i(p, "SaleMode"), "IsDeduction", Json.i(p, "IsDeduction"),
                "BuyLowerLimit", Json.d(p, "BuyLowerLimit"), "BuyUpperLimit", Json.d(p, "BuyUpperLimit"), "Sells", Json.d(p, "Sells"),
                "Stock", CatalogHandlers.stock(p), "RealStock", CatalogHandlers.stock(p), "ZoneRealStock", 0, "Price", Json.d(first, "Price"),
                "SalesPrice", goods.size() > 0 ? salesPrice : 0, "SalesIntegral", integral, "Goods_2", goods);
    }

    /** Condition <listtype>selling|onlineorshelved</listtype><categoryid/><keywords/>; {PageIndex, TotalPage, Data}. */
    private static Object productPage(Call c) {
        Map<String, String> cond = condition(c.str("Condition", ""));
        boolean selling = !"onlineorshelved".equals(cond.get("listtype"));
        List<JsonObject> rows = ownProducts(c, c.integer("FKId", 0),
                matching(c, cond).and(p -> (Json.i(p, "Shelved") == 1) == selling));
        rows.replaceAll(p -> productRow(c, p));
        return c.pageData(rows);
    }

    private static Object productSum(Call c) {
        List<JsonObject> rows = ownProducts(c, c.integer("FKId", 0), matching(c, condition(c.str("Condition", ""))));
        int onSale = 0;
        for (JsonObject p : rows) {
            onSale += Json.i(p, "Shelved") == 1 ? 1 : 0;
        }
        return Json.obj("Data", Json.arr(Json.obj("OnSaleCount", onSale, "UnShelveCount", rows.size() - onSale)));
    }

    /** [GoodsResponse] in the lower-case names the app reads. */
    private static Object productInfo(Call c) {
        JsonObject p = product(c, c.integer("id", 0));
        JsonArray pics = new JsonArray();
        for (JsonElement e : Json.array(p, "Pics")) {
            pics.add(Json.obj("VirtualPath", e.getAsString(), "FileType", "ServerFile"));
        }
        JsonArray goods = new JsonArray();
        JsonArray specification = new JsonArray();
        List<Integer> specIds = new ArrayList<>();
        for (JsonElement e : Json.array(p, "Goods")) {
            JsonObject view = goodsView(c, p, e.getAsJsonObject());
            goods.add(view);
            for (JsonElement s : view.getAsJsonArray("Specs")) {
                int specId = Json.i(s.getAsJsonObject(), "SpecId");
                JsonObject spec = c.state.find("specs", "Id", specId);
                if (spec != null && !specIds.contains(specId)) {
                    specIds.add(specId);
                    specification.add(Json.obj("Id", specId, "Name", Json.str(spec, "Name"), "ShowType", Json.i(spec, "ShowType")));
                }
            }
        }
        int minUnit = 0;
        int defaultUnit = 0;
        for (JsonElement e : Json.array(p, "AuxiliaryUnits")) {
            JsonObject u = e.getAsJsonObject();
            minUnit = Json.i(u, "IsMinSaleUnit") == 1 ? Json.i(u, "Id") : minUnit;
            defaultUnit = Json.i(u, "IsDefaultUnit") == 1 ? Json.i(u, "Id") : defaultUnit;
        }
        JsonObject first = goods.size() > 0 ? goods.get(0).getAsJsonObject() : new JsonObject();
        return Json.arr(Json.obj("id", Json.i(p, "ProductId"), "pid", Json.i(p, "ProductId"), "fkid", Json.i(p, "SupplierId"), "fkflag", 2,
                "productname", Json.str(p, "ProductName"), "productcode", Json.str(p, "ProductCode"), "typeid", Json.i(p, "TypeId"),
                "categoryid", Json.i(p, "CategoryId"), "categoryname", name(c, "categories", Json.i(p, "CategoryId"), "CateName"),
                "CategoryText", categoryText(c, Json.i(p, "CategoryId")), "brandid", Json.i(p, "BrandId"),
                "brandname", name(c, "brands", Json.i(p, "BrandId"), "Name"), "barcode", Json.str(p, "BarCode"),
                "unit", Json.str(p, "Unit"), "weight", Json.d(p, "Weight"), "price", Json.d(first, "Price"),
                "Shelved", Json.i(p, "Shelved"), "Status", Json.i(p, "Status"), "stock", CatalogHandlers.stock(p), "virtualstock", 0,
                "supplierrealstock", CatalogHandlers.stock(p), "sells", Json.d(p, "Sells"), "salemode", Json.i(p, "SaleMode"),
                "deductrate", CartHandlers.deductRate(c), "Mode", 0, "purchasepower", 1, "BuyLowerLimit", Json.d(p, "BuyLowerLimit"),
                "BuyUpperLimit", Json.d(p, "BuyUpperLimit"), "intro", Json.str(p, "Intro"), "Guarantee", Json.str(p, "Guarantee"),
                "eidtmode", p.has("EditMode") ? Json.i(p, "EditMode") : 1, "MinSaleUnitId", minUnit, "DefaultUnitId", defaultUnit,
                "Pics", pics, "AuxiliaryUnit", Json.array(p, "AuxiliaryUnits").deepCopy(), "Goods", goods, "Specification", specification));
    }

    /** Base64 text of the app (Intro, Guarantee) as HTML; anything that is not Base64 is refused. */
    private static String decode(JsonObject sent, String key, String label) {
        String value = Json.str(sent, key);
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail(label + "内容格式错误");
        }
    }

    /** A tier as kept: MaxQuantity "" or 0 is open-ended (kept as 0). */
    private static JsonArray priceRules(JsonObject sentGoods) {
        JsonArray rules = new JsonArray();
        for (JsonElement e : Json.array(sentGoods, "PriceRule")) {
            JsonObject r = e.getAsJsonObject();
            String max = Json.str(r, "MaxQuantity");
            if (!max.isEmpty() && !max.matches("\\d+(\\.0+)?")) {
                throw new Fail("阶梯价格最大数量不正确：" + max);
            }
            rules.add(Json.obj("MinQuantity", Json.d(r, "MinQuantity"), "MaxQuantity", max.isEmpty() ? 0 : Json.d(r, "MaxQuantity"),
                    "Price", Json.d(r, "Price"), "Integral", Json.i(r, "Integral")));
        }
        return rules;
    }

    private static int nextGoodsId(Call c) {
        int max = 0;
        for (JsonObject p : c.state.rows("products")) {
            for (JsonElement g : Json.array(p, "Goods")) {
                max = Math.max(max, Json.i(g.getAsJsonObject(), "Id"));
            }
        }
        return max + 1;
    }

    private static JsonObject sentProduct(Call c) {
        try {
            return JsonParser.parseString(c.need("product")).getAsJsonObject();
        } catch (RuntimeException e) {
            if (e instanceof Fail) {
                throw e;
            }
            throw new Fail("参数product格式错误");
        }
    }

    /** An own product, new (Id 0) or edited; Content {Id, Goods:[{Id}]}. */
    private static Object saveProduct(Call c) {
        JsonObject sent = sentProduct(c);
        int supplierId = supplierOf(c, c.integer("FKId", 0)).get("Id").getAsInt();
        if (Json.str(sent, "ProductName").trim().isEmpty()) {
            throw new Fail("请输入商品名称");
        }
        if (c.state.find("categories", "Id", Json.i(sent, "CategoryId")) == null) {
            throw new Fail("请选择商品分类");
        }
        if (Json.array(sent, "Goods").size() == 0) {
            throw new Fail("请设置商品规格");
        }
        JsonObject p;
        int id = Json.i(sent, "Id");
        if (id > 0) {
            p = product(c, id);
            if (p.has("EditMode") && Json.i(p, "EditMode") != 1) {
                throw new Fail("引用商品不能修改商品资料");
            }
        } else {
            p = Json.obj("ProductId", c.state.nextId("products", "ProductId"), "SupplierId", supplierId, "Sells", 0,
                    "SortOrder", 0, "SelfOperate", 0, "PriceType", 0, "SaleMode", 0, "IsDeduction", 0, "ZeroStockBuy", 0,
                    "EditMode", 1, "QuotedCount", 0, "Extends", new JsonArray(), "Params", new JsonArray(), "AddTime", State.now());
            p.addProperty("ProductCode", "P" + String.format("%04d", Json.i(p, "ProductId")));
        }
        String intro = sent.has("Intro") ? decode(sent, "Intro", "商品介绍") : Json.str(p, "Intro");
        String guarantee = sent.has("Guarantee") ? decode(sent, "Guarantee", "售后保障") : Json.str(p, "Guarantee");
        JsonArray pics = new JsonArray();
        for (JsonElement e : Json.array(sent, "Pics")) {
            pics.add(Json.str(e.getAsJsonObject(), "Content"));
        }
        JsonArray units = new JsonArray();
        String minUnit = Json.str(sent.has("MinSaleUnit") && sent.get("MinSaleUnit").isJsonObject() ? sent.getAsJsonObject("MinSaleUnit") : null, "Name");
        String defaultUnit = Json.str(sent.has("DefaultSaleUnit") && sent.get("DefaultSaleUnit").isJsonObject() ? sent.getAsJsonObject("DefaultSaleUnit") : null, "Name");
        int unitId = 0;
        for (JsonObject q : c.state.rows("products")) {
            for (JsonElement u : Json.array(q, "AuxiliaryUnits")) {
                unitId = Math.max(unitId, Json.i(u.getAsJsonObject(), "Id"));
            }
        }
        for (JsonElement e : Json.array(sent, "AuxiliaryUnit")) {
            JsonObject u = e.getAsJsonObject();
            units.add(Json.obj("Id", Json.i(u, "Id") > 0 ? Json.i(u, "Id") : ++unitId, "Name", Json.str(u, "Name"),
                    "Translated", Json.d(u, "Translated"), "IsMinSaleUnit", Json.str(u, "Name").equals(minUnit) ? 1 : 0,
                    "IsDefaultUnit", Json.str(u, "Name").equals(defaultUnit) ? 1 : 0));
        }
        JsonArray goods = new JsonArray();
        JsonArray replyGoods = new JsonArray();
        for (JsonElement e : Json.array(sent, "Goods")) {
            JsonObject sg = e.getAsJsonObject();
            JsonArray rules = priceRules(sg);
            int goodsId = Json.i(sg, "Id") > 0 ? Json.i(sg, "Id") : nextGoodsId(c) + goods.size();
            JsonObject old = null;
            for (JsonElement og : Json.array(p, "Goods")) {
                old = Json.i(og.getAsJsonObject(), "Id") == goodsId ? og.getAsJsonObject() : old;
            }
            List<String> specIds = new ArrayList<>();
            for (JsonElement sv : Json.array(sg, "SpecValue")) {
                specIds.add(String.valueOf(Json.i(sv.getAsJsonObject(), "Id")));
            }
            JsonObject first = rules.size() > 0 ? rules.get(0).getAsJsonObject() : new JsonObject();
            goods.add(Json.obj("Id", goodsId, "Name", Json.str(sg, "Name"), "SpecValue", Json.str(sg, "SpecNames"),
                    "SpecValueIds", String.join(",", specIds), "Price", Json.d(sg, "Price"), "SalesPrice", Json.d(first, "Price"),
                    "SalesIntegral", Json.i(first, "Integral"), "Cost", Json.d(sg, "Cost"),
                    "Stock", old != null ? Json.d(old, "Stock") : 0, "BarCode", Json.str(sg, "BarCode"),
                    "GoodsCode", "G" + String.format("%04d", goodsId), "Radix", 1, "Weight", Json.d(sg, "Weight"), "PriceRules", rules));
            replyGoods.add(Json.obj("Id", goodsId));
        }
        p.addProperty("ProductName", Json.str(sent, "ProductName").trim());
        p.addProperty("BarCode", Json.str(sent, "BarCode"));
        p.addProperty("CategoryId", Json.i(sent, "CategoryId"));
        p.addProperty("BrandId", Json.i(sent, "BrandId"));
        p.addProperty("TypeId", Json.i(c.state.find("categories", "Id", Json.i(sent, "CategoryId")), "TypeId"));
        p.addProperty("Unit", Json.str(sent, "Unit"));
        p.addProperty("Weight", Json.d(sent, "Weight"));
        p.addProperty("BuyLowerLimit", Json.d(sent, "BuyLowerLimit"));
        p.addProperty("BuyUpperLimit", Json.d(sent, "BuyUpperLimit"));
        p.addProperty("Shelved", sent.has("Shelved") && sent.get("Shelved").getAsBoolean() ? 1 : 0);
        p.addProperty("Status", 1);
        p.addProperty("Intro", intro);
        p.addProperty("Guarantee", guarantee);
        p.addProperty("DefaultPic", pics.size() > 0 ? pics.get(0).getAsString() : "");
        p.add("Pics", pics);
        p.add("AuxiliaryUnits", units);
        p.add("Goods", goods);
        if (id <= 0) {
            c.state.list("products").add(p);
        }
        c.message = id > 0 ? "保存商品成功" : "添加商品成功";
        return Json.obj("Id", Json.i(p, "ProductId"), "Goods", replyGoods);
    }

    /** A quoted product: its name, shelving and the tiers of its goods (matched by goods Id). */
    private static Object updateQuotedProduct(Call c) {
        JsonObject sent = sentProduct(c);
        JsonObject p = product(c, Json.i(sent, "Id"));
        if (Json.str(sent, "ProductName").trim().isEmpty()) {
            throw new Fail("请输入商品名称");
        }
        for (JsonElement e : Json.array(sent, "Goods")) {
            JsonObject sg = e.getAsJsonObject();
            JsonArray rules = priceRules(sg);
            for (JsonElement og : Json.array(p, "Goods")) {
                JsonObject g = og.getAsJsonObject();
                if (Json.i(g, "Id") == Json.i(sg, "Id") && rules.size() > 0) {
                    g.add("PriceRules", rules);
                    g.addProperty("SalesPrice", Json.d(rules.get(0).getAsJsonObject(), "Price"));
                }
            }
        }
        p.addProperty("ProductName", Json.str(sent, "ProductName").trim());
        p.addProperty("Shelved", sent.has("Shelved") && sent.get("Shelved").getAsBoolean() ? 1 : 0);
        c.message = "保存成功";
        return 1;
    }

    private static Object setShelved(Call c) {
        JsonObject p = product(c, c.integer("id", 0));
        int shelved = c.integer("shelved", 0) > 0 ? 1 : 0;
        p.addProperty("Shelved", shelved);
        c.message = shelved == 1 ? "上架成功" : "下架成功";
        return "1";
    }

    private static Object setStatus(Call c) {
        JsonObject p = product(c, c.integer("id", 0));
        p.addProperty("Status", c.integer("status", 1));
        c.message = "操作成功";
        return "1";
    }

    // ------------------------------------------------------------------ customers

    private static JsonObject storeOf(Call c, int storeId) {
        return c.state.need("stores", "Id", storeId, "客户不存在");
    }

    private static String loginName(Call c, int storeId) {
        for (JsonObject m : c.state.filter("storeManagers", m -> Json.i(m, "StoreId") == storeId)) {
            return Json.str(m, "UserName");
        }
        return "";
    }

    /** login.bean.Store of a store, with its login name, level and type names. */
    private static JsonObject storeView(Call c, JsonObject store) {
        JsonObject v = Json.open(store);
        int id = Json.i(store, "Id");
        v.addProperty("ShopName", Json.str(store, "Name"));
        v.addProperty("UserName", loginName(c, id));
        v.addProperty("LevelName", name(c, "storeLevels", Json.i(store, "LevelId"), "Name"));
        v.addProperty("TypeName", name(c, "storeTypes", Json.i(store, "TypeId"), "TypeName"));
        return v;
    }

    /** The supplier's customers, newest first, matching the LIKE keyword of the Condition (name, tel or mobile). */
    private static List<JsonObject> customerLinks(Call c, String keyword) {
        int supplierId = c.integer("FKId", 0);
        List<JsonObject> links = c.state.filter("customers", r -> {
            JsonObject s = c.state.find("stores", "Id", Json.i(r, "StoreId"));
            return Json.i(r, "SupplierId") == supplierId && s != null && (keyword.isEmpty() || Json.str(s, "Name").contains(keyword)
                    || Json.str(s, "Tel").contains(keyword) || Json.str(s, "Mobile").contains(keyword));
        });
        links.sort((a, b) -> Json.i(b, "Id") - Json.i(a, "Id"));
        return links;
    }

    /** Content {count, data:[StoreBean{Id, StoreId, ShopName, FKLevelName, UserName, Tel, Province, ...}]}. */
    private static Object customers(Call c) {
        Matcher m = LIKE.matcher(c.str("Condition", ""));
        String keyword = m.find() ? m.group(1).replace("''", "'") : "";
        List<JsonObject> links = customerLinks(c, keyword);
        JsonArray data = new JsonArray();
        for (JsonElement e : c.page(links)) {
            JsonObject r = e.getAsJsonObject();
            JsonObject s = storeOf(c, Json.i(r, "StoreId"));
            data.add(Json.obj("Id", Json.i(r, "Id"), "StoreId", Json.i(s, "Id"), "ShopName", Json.str(s, "Name"),
                    "UserName", loginName(c, Json.i(s, "Id")), "FKLevelName", name(c, "storeLevels", Json.i(r, "LevelId"), "Name"),
                    "Tel", Json.str(s, "Tel"), "Province", Json.str(s, "Province"), "City", Json.str(s, "City"),
                    "Area", Json.str(s, "Area"), "Address", Json.str(s, "Address"), "AddTime", Json.str(r, "AddTime"),
                    "SN", Json.str(r, "SN")));
        }
        return Json.obj("count", links.size(), "data", data);
    }

    /** Condition <Name>kw</Name>; Content {TotalCount, Data:[Store]}. */
    private static Object customerStores(Call c) {
        String keyword = condition(c.str("Condition", "")).getOrDefault("name", "");
        List<JsonObject> links = customerLinks(c, keyword);
        JsonArray data = new JsonArray();
        for (JsonElement e : c.page(links)) {
            data.add(storeView(c, storeOf(c, Json.i(e.getAsJsonObject(), "StoreId"))));
        }
        return Json.obj("TotalCount", links.size(), "Data", data);
    }

    /**
     * A new customer (Id absent): a store with its first login (UserName = Mobile, the password
     * sent), linked to the supplier; or the store Id sent, edited.
     */
    private static Object saveCustomer(Call c) {
        int supplierId = Json.i(c.session("supplier"), "SupplierId");
        String name = c.need("Name");
        String mobile = c.need("Mobile");
        String password = c.str("Password", "");
        int id = c.integer("Id", 0);
        if (!c.state.filter("storeManagers", m -> (Json.str(m, "UserName").equals(mobile) || Json.str(m, "Mobile").equals(mobile))
                && Json.i(m, "StoreId") != id).isEmpty()) {
            throw new Fail("该手机号码已注册");
        }
        JsonObject store;
        if (id > 0) {
            store = storeOf(c, id);
            if (!password.isEmpty()) {
                for (JsonObject m : c.state.filter("storeManagers", m -> Json.i(m, "StoreId") == id)) {
                    m.addProperty("Password", password);
                }
            }
        } else {
            AccountHandlers.password(password, "密码");
            JsonObject supplier = supplierOf(c, supplierId);
            store = Json.obj("Id", c.state.nextId("stores", "Id"), "Logo", "", "Tel", mobile, "Mobile", mobile,
                    "Latitude", 0, "Longitude", 0, "Proprietor", Json.i(supplier, "Proprietor"),
                    "ProprietorId", Json.i(supplier, "ProprietorId"), "ZoneId", Json.i(supplier, "ZoneId"), "PayPassword", "",
                    "AddTime", State.now());
            c.state.list("stores").add(store);
            AccountHandlers.addLogin(c, "store", Json.i(store, "Id"), mobile, password);
            int linkId = c.state.nextId("customers", "Id");
            c.state.list("customers").add(Json.obj("Id", linkId, "SupplierId", supplierId, "StoreId", Json.i(store, "Id"),
                    "LevelId", c.integer("LevelId", 0), "SN", "KH" + String.format("%04d", linkId), "AddTime", State.now()));
        }
        store.addProperty("Name", name);
        store.addProperty("Mobile", mobile);
        store.addProperty("LevelId", c.integer("LevelId", 0));
        store.addProperty("TypeId", c.integer("TypeId", 0));
        store.addProperty("Status", c.integer("Status", 1));
        store.addProperty("IsInvoice", c.integer("IsInvoice", 0));
        for (String key : new String[]{"Province", "City", "Area", "Address"}) {
            store.addProperty(key, c.str(key, ""));
        }
        c.message = id > 0 ? "保存成功" : "添加成功";
        return String.valueOf(Json.i(store, "Id"));
    }

    // ------------------------------------------------------------------ dealings

    /** The documents of a dealings record within the dates sent (yyyy-MM-dd, either may be empty). */
    private static List<JsonObject> pays(Call c, JsonObject dealings) {
        String begin = c.str("BeginTime", "");
        String end = c.str("EndTime", "");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Json.array(dealings, "Pays")) {
            JsonObject pay = e.getAsJsonObject();
            String day = Json.str(pay, "AddTime").length() >= 10 ? Json.str(pay, "AddTime").substring(0, 10) : "";
            if ((begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                list.add(pay);
            }
        }
        return list;
    }

    /**
     * The supplier's dealings per customer (Keyword on name or login). Without dates a row shows
     * its running totals; with dates, the sums of its documents in that period.
     */
    private static Object dealingsPage(Call c) {
        int supplierId = c.integer("FKId", 0);
        String keyword = c.str("Keyword", "");
        boolean period = !c.str("BeginTime", "").isEmpty() || !c.str("EndTime", "").isEmpty();
        List<JsonObject> rows = new ArrayList<>();
        double receivable = 0;
        double payable = 0;
        double balance = 0;
        for (JsonObject d : c.state.filter("dealings", d -> Json.i(d, "SupplierId") == supplierId && (keyword.isEmpty()
                || Json.str(d, "Name").contains(keyword) || Json.str(d, "UserName").contains(keyword)))) {
            JsonObject row = d.deepCopy();
            row.remove("Pays");
            if (period) {
                double[] sums = new double[3];
                for (JsonObject pay : pays(c, d)) {
                    sums[Math.max(0, Math.min(2, Json.i(pay, "Type")))] += Json.d(pay, "Amount");
                }
                row.addProperty("ReceivableAmount", sums[0]);
                row.addProperty("Balance", sums[1]);
                row.addProperty("PayableAmount", sums[2]);
            }
            receivable += Json.d(row, "ReceivableAmount");
            payable += Json.d(row, "PayableAmount");
            balance += Json.d(row, "Balance");
            rows.add(row);
        }
        return Json.obj("Properties", Json.obj("ReceivableAmount", receivable, "PayableAmount", payable, "Balance", balance),
                "Data", c.page(rows), "TotalCount", rows.size());
    }

    /** {data:[{Id, OddNumber, Type, Amount}]} of one customer; nothing found is a failure ("未找到..."). */
    private static Object dealingsDetail(Call c) {
        int supplierId = c.integer("SupplierId", c.integer("FKId", 0));
        int storeId = c.integer("StoreId", 0);
        JsonObject dealings = null;
        for (JsonObject d : c.state.filter("dealings", d -> Json.i(d, "SupplierId") == supplierId && Json.i(d, "StoreId") == storeId)) {
            dealings = d;
        }
        String number = c.str("OddNumber", "");
        JsonArray data = new JsonArray();
        for (JsonObject pay : dealings == null ? new ArrayList<JsonObject>() : pays(c, dealings)) {
            if (Json.str(pay, "OddNumber").contains(number)) {
                data.add(Json.obj("Id", Json.i(pay, "Id"), "OddNumber", Json.str(pay, "OddNumber"), "Type", Json.i(pay, "Type"),
                        "Amount", Json.d(pay, "Amount")));
            }
        }
        if (data.size() == 0) {
            throw new Fail("未找到相关单据");
        }
        return Json.obj("data", data);
    }

    /**
     * A merged payment of the supplier's unpaid order documents (OrderIds = document ids). Content
     * the cashier's data; the cashier page does not pay, so the documents stay unpaid.
     */
    private static Object mergePay(Call c) {
        int supplierId = Json.i(c.session("supplier"), "SupplierId");
        String ids = c.need("OrderIds");
        double amount = 0;
        int storeId = 0;
        for (String id : ids.split(",")) {
            JsonObject found = null;
            for (JsonObject d : c.state.filter("dealings", d -> Json.i(d, "SupplierId") == supplierId)) {
                for (JsonElement e : Json.array(d, "Pays")) {
                    JsonObject pay = e.getAsJsonObject();
                    if (String.valueOf(Json.i(pay, "Id")).equals(id.trim()) && Json.i(pay, "Type") == 0) {
                        found = pay;
                        storeId = Json.i(d, "StoreId");
                    }
                }
            }
            if (found == null) {
                throw new Fail("单据" + id + "不存在或无需收款");
            }
            amount += Json.d(found, "Amount");
        }
        int id = c.state.nextId("mergePays", "Id");
        String data = "MP" + String.format("%06d", id);
        c.state.list("mergePays").add(Json.obj("Id", id, "Data", data, "SupplierId", supplierId, "StoreId", storeId,
                "OrderIds", ids, "Amount", amount, "PayTypeId", c.integer("PayTypeId", 0),
                "MergePayType", c.integer("MergePayType", 0), "Paid", 0, "AddTime", State.now()));
        return data;
    }
}
