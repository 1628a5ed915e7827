package stubserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * Start-up, configs and the home shell (welcome-home-services.md 3.C): zoners, proprietor,
 * configs, footbar, cart and order counts, supplier initial check, app covers, app upgrade. The
 * message count and read are in HomeHandlers with the other message methods.
 */
final class StartHandlers {
    private StartHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.zone.zoner.list", StartHandlers::zoners);
        map.put("vast.core.domain.getproprietordomain", StartHandlers::proprietor);
        map.put("vast.core.config.get", c -> config(c, "configs"));
        map.put("vast.core.role.config.get", c -> config(c, "roleConfigs"));
        map.put("vast.theme.footbar.get", StartHandlers::footbar);
        map.put("vast.order.cart.count", StartHandlers::cartCount);
        map.put("vast.store.order.counts", StartHandlers::storeOrderCounts);
        map.put("vast.order.deal.counts", StartHandlers::supplierOrderCounts);
        map.put("vast.theme.initial.hasinitialdata", StartHandlers::supplierInitial);
        map.put("vast.market.appcover.list", StartHandlers::appCovers);
        map.put("vast.annex.app.upgrade", StartHandlers::upgrade);
    }

    /** Zoner {Name, PC_Url (→ api_url), H5_Url (→ base_url)}; the URLs point at this server. */
    private static Object zoners(Call c) {
        return c.state.list("zoners").deepCopy();
    }

    /**
     * The proprietors of the domain sent (BASE_URL without scheme and trailing "/"); a domain the
     * state does not know gets the default (first) proprietor. Only [0] is read by the app.
     */
    private static Object proprietor(Call c) {
        String domain = c.str("Domain", "");
        List<JsonObject> found = c.state.filter("proprietors", p -> Json.str(p, "Domain").equalsIgnoreCase(domain));
        if (found.isEmpty()) {
            found = c.state.rows("proprietors");
        }
        if (found.isEmpty()) {
            throw new Fail("未找到运营主体：" + domain);
        }
        return Json.arr(found).deepCopy();
    }

    /** configs / roleConfigs are keyed "GroupName/ModuleKey", e.g. "Wholesale/Integraltion". */
    private static Object config(Call c, String table) {
        String key = c.str("GroupName", "") + "/" + c.str("ModuleKey", "");
        JsonObject configs = c.state.obj(table);
        if (!configs.has(key) || !configs.get(key).isJsonObject()) {
            throw new Fail("未找到配置：" + key);
        }
        return configs.get(key).deepCopy();
    }

    private static Object footbar(Call c) {
        int fkFlag = c.integer("FKFlag", 0);
        int fkId = c.integer("FKId", 0);
        int fkWay = c.integer("FKWay", 0);
        List<JsonObject> tabs = c.state.filter("footbars", f -> Json.i(f, "FKFlag") == fkFlag
                && Json.i(f, "FKId") == fkId && (fkWay == 0 || Json.i(f, "FKWay") == fkWay));
        return Json.arr(tabs).deepCopy();
    }

    /** Lines in the cart of the store whose token is sent (0 without a store login). */
    private static Object cartCount(Call c) {
        int storeId = c.storeId();
        int supplierId = c.integer("FKId", 0);
        return storeId == 0 ? 0 : c.state.filter("carts", l -> Json.i(l, "UserId") == storeId
                && (supplierId <= 0 || Json.i(l, "FKId") == supplierId)).size();
    }

    private static boolean orderOpen(JsonObject o) {
        int status = Json.i(o, "Status");
        return status != 7 && status != 8;
    }

    private static boolean retreatOpen(JsonObject r) {
        int status = Json.i(r, "Status");
        return status != 50 && status != -10 && status != -20;
    }

    /** StoreMainCount: open orders the store bought, open orders it sold, open returns sent to it. */
    private static Object storeOrderCounts(Call c) {
        int storeId = c.integer("FKId", 0);
        int bought = c.state.filter("orders", o -> Json.i(o, "FromFKFlag") == 1 && Json.i(o, "FromFKId") == storeId && orderOpen(o)).size();
        int sold = c.state.filter("orders", o -> Json.i(o, "FKFlag") == 1 && Json.i(o, "FKId") == storeId && orderOpen(o)).size();
        int returns = c.state.filter("retreats", r -> Json.i(r, "toFKFlag") == 1 && Json.i(r, "toFKId") == storeId && retreatOpen(r)).size();
        return Json.obj("OrderWholesaleCount", bought, "OrderResaleCount", sold, "RetreatResaleCount", returns);
    }

    /** SupplierMainCount: open orders, orders waiting to be shipped (the order lists' filter 5), open returns of the supplier. */
    private static Object supplierOrderCounts(Call c) {
        int supplierId = c.integer("FKId", 0);
        List<JsonObject> orders = c.state.filter("orders", o -> Json.i(o, "FKFlag") == 2 && Json.i(o, "FKId") == supplierId && orderOpen(o));
        long toSend = orders.stream().filter(o -> BuyerHandlers.orderMatches(o, "5")).count();
        int returns = c.state.filter("retreats", r -> Json.i(r, "toFKFlag") == 2 && Json.i(r, "toFKId") == supplierId && retreatOpen(r)).size();
        return Json.obj("OrderCount", orders.size(), "WaitSendCount", toSend, "RetreatCount", returns);
    }

    /** {pCount}: the supplier's goods (not deleted); 0 sends a new supplier to the initial setup. */
    private static Object supplierInitial(Call c) {
        int supplierId = c.integer("FKId", 0);
        int count = c.state.filter("products", p -> Json.i(p, "SupplierId") == supplierId && Json.i(p, "Status") != -1).size();
        return Json.obj("pCount", count);
    }

    /** The covers of the proprietor the request names (the app keeps them by proprietor). */
    private static Object appCovers(Call c) {
        int proprietor = c.integer("Proprietor", 0);
        int proprietorId = c.integer("ProprietorId", 0);
        return Json.arr(c.state.filter("appCovers", a -> Json.i(a, "Proprietor") == proprietor
                && Json.i(a, "ProprietorId") == proprietorId)).deepCopy();
    }

    /** The newest version for the platform when it is newer than Build/Version sent; else a failure. */
    private static Object upgrade(Call c) {
        String platform = c.str("Platform", "Android");
        int build = c.integer("Build", 0);
        String version = c.str("Version", "");
        JsonObject newest = null;
        for (JsonObject v : c.state.rows("appVersions")) {
            if (!Json.str(v, "Platfrom").equalsIgnoreCase(platform)) {
                continue;
            }
            if (newest == null || newer(v, Json.i(newest, "Build"), Json.str(newest, "Version"))) {
                newest = v;
            }
        }
        if (newest == null || !newer(newest, build, version)) {
            throw new Fail("1", "已是最新版本");
        }
        JsonObject reply = newest.deepCopy();
        reply.addProperty("Proprietor", c.integer("Proprietor", 0));
        reply.addProperty("ProprietorId", c.integer("ProprietorId", 0));
        c.message = "发现新版本";
        return reply;
    }

    private static boolean newer(JsonObject v, int build, String version) {
        int b = Json.i(v, "Build");
        if (b != build) {
            return b > build;
        }
        return compareVersions(Json.str(v, "Version"), version) > 0;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : 0;
            int q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
