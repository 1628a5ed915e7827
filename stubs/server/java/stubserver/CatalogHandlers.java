package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The catalogue (catalog.md 3): category tree and details, brands, filter attributes, product
 * pages with filter/sort/paging, the marketing tags of a product list (Content an object of lists
 * keyed by product id), promotion rules, product detail, parameters, goods (specs), gifts,
 * coupons, comments, supplier score, related products, favourites and out-of-stock registration.
 *
 * Products are the records of "products" {ProductId, SupplierId, CategoryId, BrandId, TypeId, ...,
 * Goods:[{Id, SpecValue, Price, SalesPrice, SalesIntegral, Stock, BarCode, Radix, PriceRules}]};
 * attribute names of "productTypes" carry the "┊" the app cuts at.
 */
final class CatalogHandlers {
    private static final Pattern PRICE_CONDITION = Pattern.compile("<minprice>([^,<]*),([^<]*)</minprice>");

    private CatalogHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.mall.category.tree", CatalogHandlers::categoryTree);
        map.put("vast.mall.category.getcatedetails", CatalogHandlers::categoryDetail);
        map.put("vast.mall.brand.getbrandlist", CatalogHandlers::brands);
        map.put("vast.mall.category.screen", CatalogHandlers::screen);
        map.put("vast.mall.product.page", CatalogHandlers::productPage);
        map.put("vast.market.product.gift", c -> tags(c, "gifts"));
        map.put("vast.market.product.groupbuy", c -> tags(c, "groupBuys"));
        map.put("vast.market.product.panicbuy", c -> tags(c, "panicBuys"));
        map.put("vast.market.product.promotions", c -> tags(c, "promotions"));
        map.put("vast.market.product.couponss", c -> tags(c, "coupons"));
        map.put("vast.market.promotrule.info", CatalogHandlers::promotionRule);
        map.put("vast.mall.product.get", CatalogHandlers::productDetail);
        map.put("vast.mall.product.relate", CatalogHandlers::productParams);
        map.put("vast.market.panicbuy.detail", CatalogHandlers::panicDetail);
        map.put("vast.mall.gifts.list", CatalogHandlers::productGifts);
        map.put("vast.market.product.coupons", CatalogHandlers::productCoupons);
        map.put("vast.mall.product.listbyrandom", CatalogHandlers::likeProducts);
        map.put("vast.mall.comments.get", CatalogHandlers::comments);
        map.put("vast.supplier.comments.score", CatalogHandlers::supplierScore);
        map.put("vast.mall.favorite.add", CatalogHandlers::addFavorite);
        map.put("vast.mall.favorite.del", CatalogHandlers::deleteFavorite);
        map.put("vast.mall.goods.getfrontgoods", CatalogHandlers::goods);
        map.put("vast.mall.scanty.mobilecode", CatalogHandlers::scantyCode);
        map.put("vast.mall.goods.scanty", CatalogHandlers::scanty);
    }

    // ---- helpers

    /** The favourite of the store on the product, or null. */
    static JsonObject favorite(Call c, int storeId, int productId) {
        for (JsonObject f : c.state.filter("favorites", f -> Json.i(f, "StoreId") == storeId && Json.i(f, "ProductId") == productId)) {
            return f;
        }
        return null;
    }

    static double stock(JsonObject p) {
        double stock = 0;
        for (JsonElement g : Json.array(p, "Goods")) {
            stock += Json.d(g.getAsJsonObject(), "Stock");
        }
        return stock;
    }

    private static double minSalesPrice(JsonObject p) {
        double min = Double.MAX_VALUE;
        for (JsonElement g : Json.array(p, "Goods")) {
            min = Math.min(min, Json.d(g.getAsJsonObject(), "SalesPrice"));
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private static double maxSalesPrice(JsonObject p) {
        double max = 0;
        for (JsonElement g : Json.array(p, "Goods")) {
            max = Math.max(max, Json.d(g.getAsJsonObject(), "SalesPrice"));
        }
        return max;
    }

    /** Quantity in the store's cart of the product (goodsId 0: all its goods). */
    private static double cartQuantity(Call c, int storeId, int productId, int goodsId) {
        double qty = 0;
        for (JsonObject line : c.state.filter("carts", l -> Json.i(l, "UserId") == storeId && Json.i(l, "ProductId") == productId
                && (goodsId == 0 || Json.i(l, "GoodsId") == goodsId))) {
            qty += Json.d(line, "Quantity");
        }
        return qty;
    }

    /** The category and all below it. */
    private static Set<Integer> subtree(Call c, int categoryId) {
        Set<Integer> out = new HashSet<>();
        out.add(categoryId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject cat : c.state.rows("categories")) {
                if (out.contains(Json.i(cat, "ParentId")) && out.add(Json.i(cat, "Id"))) {
                    grew = true;
                }
            }
        }
        return out;
    }

    private static JsonObject product(Call c, int productId) {
        return c.state.need("products", "ProductId", productId, "商品不存在");
    }

    private static List<JsonObject> sorted(List<JsonObject> rows, String key) {
        rows.sort(Comparator.comparingDouble(r -> Json.d(r, key)));
        return rows;
    }

    private static JsonArray priceRules(JsonObject p, JsonObject g) {
        JsonArray out = new JsonArray();
        if (g.has("PriceRules") && g.get("PriceRules").isJsonArray()) {
            for (JsonElement e : g.getAsJsonArray("PriceRules")) {
                JsonObject r = e.getAsJsonObject();
                out.add(Json.obj("SupplierId", Json.i(p, "SupplierId"), "ProductId", Json.i(p, "ProductId"), "GoodsId", Json.i(g, "Id"),
                        "MinQuantity", Json.d(r, "MinQuantity"), "MaxQuantity", Json.d(r, "MaxQuantity"),
                        "Price", Json.d(r, "Price"), "Integral", Json.i(r, "Integral")));
            }
        }
        return out;
    }

    /** A product as the lists read it (catalog.md 3, row 6). */
    static JsonObject listProduct(Call c, JsonObject p, int storeId) {
        JsonArray goods = Json.array(p, "Goods");
        JsonObject first = goods.size() > 0 ? goods.get(0).getAsJsonObject() : new JsonObject();
        boolean single = goods.size() <= 1;
        JsonObject supplier = c.state.find("suppliers", "Id", Json.i(p, "SupplierId"));
        double stock = stock(p);
        return Json.obj("ProductId", Json.i(p, "ProductId"), "SupplierId", Json.i(p, "SupplierId"),
                "SupplierName", Json.str(supplier, "Name"), "SupplierStatus", supplier == null ? 0 : Json.i(supplier, "Status"),
                "ProductName", Json.str(p, "ProductName"), "ProductCode", Json.str(p, "ProductCode"), "BarCode", Json.str(p, "BarCode"),
                "DefaultPic", Json.str(p, "DefaultPic"), "SelfOperate", Json.i(p, "SelfOperate"),
                "StockText", stock > 0 ? "有货" : "无货", "Stock", stock, "Sells", Json.d(p, "Sells"),
                "Shelved", Json.i(p, "Shelved"), "Status", Json.i(p, "Status"), "ZeroStockBuy", Json.i(p, "ZeroStockBuy"),
                "BuyLowerLimit", Json.d(p, "BuyLowerLimit"), "BuyUpperLimit", Json.d(p, "BuyUpperLimit"),
                "Unit", Json.str(p, "Unit"), "AuxiliaryUnits", p.has("AuxiliaryUnits") ? p.get("AuxiliaryUnits").deepCopy() : new JsonArray(),
                "IsSingle", single ? "1" : "0", "GoodsId", Json.i(first, "Id"), "ProductGoodsId", Json.i(first, "Id"),
                "SpecValue", single ? Json.str(first, "SpecValue") : "",
                "Price", Json.d(first, "Price"), "SalesPrice", minSalesPrice(p), "SalesIntegral", Json.i(first, "SalesIntegral"),
                "MinPrice", minSalesPrice(p), "MaxPrice", maxSalesPrice(p),
                "PriceType", Json.i(p, "PriceType"), "SaleMode", Json.i(p, "SaleMode"), "IsDeduction", Json.i(p, "IsDeduction"),
                "CartCount", storeId > 0 && single ? cartQuantity(c, storeId, Json.i(p, "ProductId"), 0) : 0,
                "PriceRule", single ? priceRules(p, first) : new JsonArray(),
                "FKFlag", 2, "FKId", Json.i(p, "SupplierId"), "CategoryId", Json.i(p, "CategoryId"), "BrandId", Json.i(p, "BrandId"),
                "TypeId", Json.i(p, "TypeId"));
    }

    // ---- categories and brands

    /** Content: the tree {Id, ParentId, CateName, CateImg, TypeId, PriceRange, Children}; a supplier sees its own categories. */
    private static Object categoryTree(Call c) {
        int fkId = c.integer("FKId", 0);
        Set<Integer> used = null;
        if (c.integer("FKFlag", 0) == 2 && fkId > 0) {
            used = new HashSet<>();
            for (JsonObject p : c.state.filter("products", p -> Json.i(p, "SupplierId") == fkId)) {
                int id = Json.i(p, "CategoryId");
                while (id > 0 && used.add(id)) {
                    JsonObject cat = c.state.find("categories", "Id", id);
                    id = cat == null ? 0 : Json.i(cat, "ParentId");
                }
            }
        }
        return children(c, 0, new JsonArray(), used);
    }

    private static JsonArray children(Call c, int parentId, JsonArray parentRange, Set<Integer> used) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : sorted(c.state.filter("categories", x -> Json.i(x, "ParentId") == parentId
                && (used == null || used.contains(Json.i(x, "Id")))), "SortOrder")) {
            JsonArray range = cat.has("PriceRange") ? cat.getAsJsonArray("PriceRange") : parentRange;
            out.add(Json.obj("Id", Json.i(cat, "Id"), "ParentId", parentId, "CateName", Json.str(cat, "CateName"),
                    "CateImg", Json.str(cat, "CateImg"), "TypeId", Json.i(cat, "TypeId"), "PriceRange", range.deepCopy(),
                    "Children", children(c, Json.i(cat, "Id"), range, used)));
        }
        return out;
    }

    private static JsonObject brandJson(JsonObject b) {
        return Json.obj("Id", Json.i(b, "Id"), "Name", Json.str(b, "Name"), "Logo", Json.str(b, "Logo"));
    }

    /** Content: [CategoryDetail]: ad, recommended (the sub-categories), the sub-categories with theirs, brands used below it. */
    private static Object categoryDetail(Call c) {
        int categoryId = c.integer("CategoryId", 0);
        JsonObject ad = c.state.find("categoryAds", "CategoryId", categoryId);
        JsonArray subs = children(c, categoryId, new JsonArray(), null);
        Set<Integer> tree = subtree(c, categoryId);
        Set<Integer> brandIds = new HashSet<>();
        for (JsonObject p : c.state.filter("products", p -> tree.contains(Json.i(p, "CategoryId")))) {
            brandIds.add(Json.i(p, "BrandId"));
        }
        JsonArray brands = new JsonArray();
        for (JsonObject b : sorted(c.state.filter("brands", b -> brandIds.contains(Json.i(b, "Id"))), "SortOrder")) {
            brands.add(brandJson(b));
        }
        return Json.arr(Json.obj("AdvertisingImg", Json.str(ad, "AdvertisingImg"), "AdvertisingLink", Json.str(ad, "AdvertisingLink"),
                "RecommCate", subs.deepCopy(), "Category", subs, "Brand", brands));
    }

    private static Object brands(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject b : sorted(c.state.rows("brands"), "SortOrder")) {
            out.add(brandJson(b));
        }
        return out;
    }

    /** Content {brands, attrs}: the brands of the products of type tid (all for 0) and the type's attributes. */
    private static Object screen(Call c) {
        int typeId = c.integer("tid", 0);
        Set<Integer> brandIds = new HashSet<>();
        for (JsonObject p : c.state.filter("products", p -> typeId == 0 || Json.i(p, "TypeId") == typeId)) {
            brandIds.add(Json.i(p, "BrandId"));
        }
        JsonArray brands = new JsonArray();
        for (JsonObject b : sorted(c.state.filter("brands", b -> brandIds.contains(Json.i(b, "Id"))), "SortOrder")) {
            brands.add(brandJson(b));
        }
        JsonObject type = c.state.find("productTypes", "Id", typeId);
        JsonArray attrs = type != null && type.has("Attrs") ? type.getAsJsonArray("Attrs").deepCopy() : new JsonArray();
        return Json.obj("brands", brands, "attrs", attrs);
    }

    // ---- product page

    private static Object productPage(Call c) {
        int supplierId = c.integer("FKId", 0);
        Set<Integer> brandIds = Json.ids(c.str("brandId", ""));
        int ruleId = c.integer("ruleId", 0);
        int cid = c.integer("cid", 0);
        String keywords = c.str("Keywords", "").trim();
        boolean showNoStock = "1".equals(c.str("ShowNoStock", "1"));
        Set<Integer> tree = cid > 0 ? subtree(c, cid) : null;
        Set<Integer> ruleProducts = null;
        if (ruleId > 0) {
            JsonObject rule = c.state.find("promotions", "Id", ruleId);
            ruleProducts = Json.ids(rule == null ? "" : Json.str(rule, "ProductIds"));
        }
        // extattrs "Id|Candidate|AttrName,...": the product's Extends must have Name=AttrName, Value=Candidate
        List<String[]> attrs = new ArrayList<>();
        for (String a : c.str("extattrs", "").split(",")) {
            String[] parts = a.split("\\|");
            if (parts.length == 3) {
                attrs.add(parts);
            }
        }
        Double min = null;
        Double max = null;
        Matcher m = PRICE_CONDITION.matcher(c.str("Condition", ""));
        if (m.find()) {
            min = m.group(1).trim().isEmpty() ? null : Double.valueOf(m.group(1).trim());
            max = m.group(2).trim().isEmpty() ? null : Double.valueOf(m.group(2).trim());
        }
        final Set<Integer> rule = ruleProducts;
        final Double minPrice = min;
        final Double maxPrice = max;
        List<JsonObject> rows = c.state.filter("products", p -> Json.i(p, "Status") == 1
                && (supplierId <= 0 || Json.i(p, "SupplierId") == supplierId)
                && (brandIds.isEmpty() || brandIds.contains(Json.i(p, "BrandId")))
                && (rule == null || rule.contains(Json.i(p, "ProductId")))
                && (tree == null || tree.contains(Json.i(p, "CategoryId")))
                && (keywords.isEmpty() || Json.str(p, "ProductName").contains(keywords) || Json.str(p, "BarCode").equals(keywords)
                || Json.str(p, "ProductCode").equalsIgnoreCase(keywords))
                && (showNoStock || stock(p) > 0 || Json.i(p, "ZeroStockBuy") != 0)
                && (minPrice == null || minSalesPrice(p) >= minPrice)
                && (maxPrice == null || minSalesPrice(p) <= maxPrice)
                && hasAttrs(p, attrs));
        String sortField = c.str("SortField", "sortorder");
        String key = "sells".equalsIgnoreCase(sortField) ? "Sells" : "minprice".equalsIgnoreCase(sortField) ? "MinPrice" : "SortOrder";
        Comparator<JsonObject> order = Comparator.comparingDouble(p -> "MinPrice".equals(key) ? minSalesPrice(p) : Json.d(p, key));
        // 综合 descending keeps SortOrder 1 first
        boolean asc = "ASC".equalsIgnoreCase(c.str("SortDirect", "DESC")) ^ "SortOrder".equals(key);
        rows.sort(asc ? order : order.reversed());
        int storeId = c.integer("UserId", 0);
        rows.replaceAll(p -> listProduct(c, p, storeId));
        JsonObject page = c.pageData(rows);
        page.addProperty("PageSize", c.integer("PageSize", 20));
        return page;
    }

    private static boolean hasAttrs(JsonObject p, List<String[]> attrs) {
        for (String[] a : attrs) {
            boolean found = false;
            if (p.has("Extends")) {
                for (JsonElement e : p.getAsJsonArray("Extends")) {
                    JsonObject ext = e.getAsJsonObject();
                    if (Json.str(ext, "Name").equals(a[2]) && Json.str(ext, "Value").equals(a[1])) {
                        found = true;
                    }
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // ---- marketing tags of a list: Content {ProductId: [entry]} for the products and suppliers asked

    private static Object tags(Call c, String table) {
        Set<Integer> fkIds = Json.ids(c.str("FKIds", ""));
        Set<Integer> productIds = Json.ids(c.str("ProductIds", ""));
        int flag = c.integer("Flag", 0);
        JsonObject out = new JsonObject();
        for (JsonObject row : c.state.rows(table)) {
            if (!fkIds.contains(Json.i(row, "FKId")) || !State.running(row) || ("groupBuys".equals(table) && Json.i(row, "Flag") != flag)) {
                continue;
            }
            Set<Integer> rowProducts = row.has("ProductIds") ? Json.ids(Json.str(row, "ProductIds")) : new HashSet<>(Arrays.asList(Json.i(row, "ProductId")));
            for (int productId : productIds) {
                // coupons without ProductIds are for every product of the supplier
                boolean forAll = "coupons".equals(table) && Json.str(row, "ProductIds").isEmpty();
                if (!forAll && !rowProducts.contains(productId)) {
                    continue;
                }
                JsonObject entry = row.deepCopy();
                entry.remove("Goods");
                entry.addProperty("ProductId", productId);
                String key = String.valueOf(productId);
                if (!out.has(key)) {
                    out.add(key, new JsonArray());
                }
                out.getAsJsonArray(key).add(entry);
            }
        }
        return out;
    }

    /** Content: the promotion rule (Discount) PromId of supplier FKId. */
    private static Object promotionRule(Call c) {
        int promId = c.integer("PromId", 0);
        JsonObject rule = c.state.find("promotions", "Id", promId);
        if (rule == null || Json.i(rule, "FKId") != c.integer("FKId", Json.i(rule, "FKId"))) {
            throw new Fail("促销活动不存在");
        }
        return rule.deepCopy();
    }

    // ---- detail

    /** Content {main:[…], pics:[{VirtualPath}], intropics:[], auxiliaryunits:[…]} with the keys DetailBiz reads. */
    private static Object productDetail(Call c) {
        JsonObject p = product(c, c.integer("pid", 0));
        int storeId = c.storeId();
        JsonObject favorite = favorite(c, storeId, Json.i(p, "ProductId"));
        JsonObject supplier = c.state.find("suppliers", "Id", Json.i(p, "SupplierId"));
        JsonObject brand = c.state.find("brands", "Id", Json.i(p, "BrandId"));
        JsonObject category = c.state.find("categories", "Id", Json.i(p, "CategoryId"));
        JsonObject type = c.state.find("productTypes", "Id", Json.i(p, "TypeId"));
        JsonObject first = Json.array(p, "Goods").size() > 0 ? Json.array(p, "Goods").get(0).getAsJsonObject() : new JsonObject();
        double stock = stock(p);
        JsonObject main = Json.obj("id", Json.i(p, "ProductId"), "pid", Json.i(p, "ProductId"), "fkid", Json.i(p, "SupplierId"),
                "fkname", Json.str(supplier, "Name"), "productname", Json.str(p, "ProductName"), "productcode", Json.str(p, "ProductCode"),
                "barcode", Json.str(p, "BarCode"), "brandname", Json.str(brand, "Name"), "categoryname", Json.str(category, "CateName"),
                "typename", Json.str(type, "TypeName"), "unit", Json.str(p, "Unit"), "ShowStandIntro", 1, "HeadIntro", "", "FootIntro", "",
                "intro", Json.str(p, "Intro"), "Shelved", Json.i(p, "Shelved"), "Status", Json.i(p, "Status"),
                "stock", stock, "virtualstock", stock, "stocktext", stock > 0 ? "有货" : "无货", "sells", Json.d(p, "Sells"),
                "minprice", minSalesPrice(p), "maxprice", maxSalesPrice(p), "minintegral", Json.i(first, "SalesIntegral"),
                "maxintegral", Json.i(first, "SalesIntegral"), "salemode", Json.i(p, "SaleMode"), "deductrate", CartHandlers.deductRate(c),
                "pricetype", Json.i(p, "PriceType"), "IsFavourite", favorite != null, "FavouriteId", favorite == null ? 0 : Json.i(favorite, "Id"),
                "selfoperate", Json.i(p, "SelfOperate"), "ZeroStockBuy", Json.i(p, "ZeroStockBuy"),
                "BuyLowerLimit", Json.d(p, "BuyLowerLimit"), "BuyUpperLimit", Json.d(p, "BuyUpperLimit"), "Guarantee", Json.str(p, "Guarantee"),
                "price", Json.d(first, "Price"), "weight", Json.d(p, "Weight"), "isdeduction", Json.i(p, "IsDeduction"), "purchasepower", 1);
        JsonArray pics = new JsonArray();
        if (p.has("Pics")) {
            for (JsonElement e : p.getAsJsonArray("Pics")) {
                pics.add(Json.obj("VirtualPath", e.getAsString()));
            }
        }
        JsonArray units = new JsonArray();
        if (p.has("AuxiliaryUnits")) {
            for (JsonElement e : p.getAsJsonArray("AuxiliaryUnits")) {
                JsonObject u = e.getAsJsonObject().deepCopy();
                u.addProperty("FKId", Json.i(p, "SupplierId"));
                u.addProperty("ProductId", Json.i(p, "ProductId"));
                units.add(u);
            }
        }
        return Json.obj("main", Json.arr(main), "pics", pics, "intropics", new JsonArray(), "auxiliaryunits", units);
    }

    /** Content ProductParams {ProductId, Extends, Params}. */
    private static Object productParams(Call c) {
        JsonObject p = product(c, c.integer("pid", 0));
        return Json.obj("ProductId", Json.i(p, "ProductId"),
                "Extends", p.has("Extends") ? p.get("Extends").deepCopy() : new JsonArray(),
                "Params", p.has("Params") ? p.get("Params").deepCopy() : new JsonArray());
    }

    /** Content: [PanicBuyProduct] of the panic sale DiscountId for the products asked. */
    private static Object panicDetail(Call c) {
        int discountId = c.integer("DiscountId", 0);
        Set<Integer> productIds = Json.ids(c.str("ProductIds", ""));
        JsonArray out = new JsonArray();
        for (JsonObject row : c.state.filter("panicBuys", r -> Json.i(r, "Id") == discountId && productIds.contains(Json.i(r, "ProductId")))) {
            out.add(row.deepCopy());
        }
        return out;
    }

    private static Object productGifts(Call c) {
        int pid = c.integer("pid", 0);
        JsonArray out = new JsonArray();
        for (JsonObject g : c.state.filter("gifts", g -> Json.i(g, "ProductId") == pid && State.running(g))) {
            out.add(g.deepCopy());
        }
        return out;
    }

    /** Content: [Coupon] of the supplier formFKId for the product, with what the store fkId has received. */
    private static Object productCoupons(Call c) {
        int productId = c.integer("productId", 0);
        int supplierId = c.integer("formFKId", 0);
        int storeId = c.integer("fkId", 0);
        JsonArray out = new JsonArray();
        for (JsonObject row : c.state.filter("coupons", r -> Json.i(r, "FKId") == supplierId && Json.i(r, "IsShow") == 1 && State.running(r)
                && (Json.str(r, "ProductIds").isEmpty() || Json.ids(Json.str(r, "ProductIds")).contains(productId)))) {
            JsonObject coupon = row.deepCopy();
            coupon.addProperty("PullCount", c.state.filter("couponReceives", r -> Json.i(r, "CouponId") == Json.i(row, "Id")
                    && storeId > 0 && Json.i(r, "StoreId") == storeId).size());
            coupon.addProperty("IsLogin", storeId > 0 ? 1 : 0);
            out.add(coupon);
        }
        return out;
    }

    /** Content: up to topNum other products of the supplier, in their order. */
    private static Object likeProducts(Call c) {
        int pid = c.integer("pid", 0);
        int supplierId = c.integer("FKId", 0);
        int top = c.integer("topNum", 2);
        int storeId = c.storeId();
        JsonArray out = new JsonArray();
        for (JsonObject p : sorted(c.state.filter("products", p -> Json.i(p, "SupplierId") == supplierId && Json.i(p, "ProductId") != pid
                && Json.i(p, "Status") == 1 && Json.i(p, "Shelved") == 1), "SortOrder")) {
            if (out.size() < top) {
                out.add(listProduct(c, p, storeId));
            }
        }
        return out;
    }

    /** Content ProductComments {TotalCount, GoodRate (% of scores ≥ 4), Comments}. */
    private static Object comments(Call c) {
        int pid = c.integer("pid", 0);
        List<JsonObject> rows = c.state.filter("comments", r -> Json.i(r, "ProductId") == pid);
        JsonArray list = new JsonArray();
        int good = 0;
        for (JsonObject r : rows) {
            good += Json.i(r, "Score") >= 4 ? 1 : 0;
            list.add(Json.obj("UserName", Json.str(r, "UserName"), "Score", Json.i(r, "Score"), "Content", Json.str(r, "Content"),
                    "AddTime", Json.str(r, "AddTime")));
        }
        return Json.obj("TotalCount", rows.size(), "GoodRate", rows.isEmpty() ? 0 : good * 100.0 / rows.size(), "Comments", list);
    }

    /** Content SupplierComments {Score (average, 5 without comments), CommentCount} over the supplier's products. */
    private static Object supplierScore(Call c) {
        int supplierId = c.integer("FKId", 0);
        Set<Integer> productIds = new HashSet<>();
        for (JsonObject p : c.state.filter("products", p -> Json.i(p, "SupplierId") == supplierId)) {
            productIds.add(Json.i(p, "ProductId"));
        }
        List<JsonObject> rows = c.state.filter("comments", r -> productIds.contains(Json.i(r, "ProductId")));
        double sum = 0;
        for (JsonObject r : rows) {
            sum += Json.i(r, "Score");
        }
        return Json.obj("Score", rows.isEmpty() ? 5 : Math.round(sum * 10 / rows.size()) / 10.0, "CommentCount", rows.size());
    }

    // ---- favourites: Content a string, the favourite id (> 0), "-11" without a store login

    private static Object addFavorite(Call c) {
        int storeId = c.storeId();
        if (storeId == 0) {
            return "-11";
        }
        int productId = c.integer("ProductId", 0);
        product(c, productId);
        JsonObject favorite = favorite(c, storeId, productId);
        if (favorite != null) {
            return String.valueOf(Json.i(favorite, "Id"));
        }
        int id = c.state.nextId("favorites", "Id");
        c.state.list("favorites").add(Json.obj("Id", id, "StoreId", storeId, "ProductId", productId, "FKId", c.integer("FKId", 0),
                "AddTime", State.now()));
        return String.valueOf(id);
    }

    /** id is the favourite's id; Content "1" when removed, "-1" when the store has no such favourite. */
    private static Object deleteFavorite(Call c) {
        int storeId = c.storeId();
        if (storeId == 0) {
            return "-11";
        }
        int id = c.integer("id", 0);
        JsonArray list = c.state.list("favorites");
        for (int i = 0; i < list.size(); i++) {
            JsonObject f = list.get(i).getAsJsonObject();
            if (Json.i(f, "Id") == id && Json.i(f, "StoreId") == storeId) {
                list.remove(i);
                return "1";
            }
        }
        return "-1";
    }

    // ---- goods (specs)

    /** Content GoodsResponse {Goods, Units}; CartCount is what the store has of each goods in its cart. */
    private static Object goods(Call c) {
        JsonObject p = product(c, c.integer("ProductId", 0));
        int storeId = c.storeId();
        JsonArray goods = new JsonArray();
        for (JsonElement e : Json.array(p, "Goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.add(Json.obj("Id", Json.i(g, "Id"), "ProductId", Json.i(p, "ProductId"), "SupplierId", Json.i(p, "SupplierId"),
                    "SpecValue", Json.str(g, "SpecValue"), "BarCode", Json.str(g, "BarCode"), "Unit", Json.str(p, "Unit"),
                    "DefaultUnit", Json.str(p, "Unit"), "Radix", Json.d(g, "Radix"), "CartCount", storeId > 0 ? cartQuantity(c, storeId, Json.i(p, "ProductId"), Json.i(g, "Id")) : 0,
                    "Stock", Json.d(g, "Stock"), "Shelved", Json.i(p, "Shelved"), "MinQuantity", Json.d(p, "BuyLowerLimit"),
                    "BuyLowerLimit", Json.d(p, "BuyLowerLimit"), "BuyUpperLimit", Json.d(p, "BuyUpperLimit"), "ZeroStockBuy", Json.i(p, "ZeroStockBuy"),
                    "Price", Json.d(g, "Price"), "SalesPrice", Json.d(g, "SalesPrice"), "SalesIntegral", Json.i(g, "SalesIntegral"),
                    "PriceType", Json.i(p, "PriceType"), "SaleMode", Json.i(p, "SaleMode"), "IsDeduction", Json.i(p, "IsDeduction"),
                    "PriceRules_2", priceRules(p, g)));
        }
        return Json.obj("Goods", goods, "Units", p.has("AuxiliaryUnits") ? p.get("AuxiliaryUnits").deepCopy() : new JsonArray());
    }

    // ---- out-of-stock registration

    private static Object scantyCode(Call c) {
        c.session("store");
        String mobile = c.need("Mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("手机号码格式不对");
        }
        c.state.sendSms(mobile);
        c.message = "验证码已发送";
        return null;
    }

    private static Object scanty(Call c) {
        JsonObject session = c.session("store");
        String mobile = c.need("Mobile");
        if (!c.state.checkSms(mobile, c.str("MobileCode", ""))) {
            throw new Fail("验证码错误");
        }
        double quantity = c.number("QtyOfdemand", 0);
        if (quantity <= 0) {
            throw new Fail("请输入需求量");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", c.state.nextId("scanties", "Id"));
        row.put("StoreId", Json.i(session, "StoreId"));
        for (String key : new String[]{"FKFlag", "FKId", "CategoryId", "ProductId", "GoodsId", "BrandId"}) {
            row.put(key, c.integer(key, 0));
        }
        row.put("ProductName", c.str("ProductName", ""));
        row.put("Mobile", mobile);
        row.put("QtyOfdemand", quantity);
        row.put("Remark", c.str("Remark", ""));
        row.put("AddTime", State.now());
        c.state.list("scanties").add(Json.tree(row));
        c.message = "登记成功，到货后会通知您";
        return null;
    }
}
