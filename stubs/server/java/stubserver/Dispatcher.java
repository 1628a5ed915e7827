package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Route.axd: picks the handler by the form field "method" and wraps its answer in the envelope the
 * app reads (BaseBiz.createPostSubscriber / handleErrorResponse).
 */
public final class Dispatcher {
    /** Every area registers its methods here, one line per area (file XxxHandlers.java). */
    static Map<String, Handler> handlers() {
        Map<String, Handler> map = new HashMap<>();
        StartHandlers.register(map);
        AccountHandlers.register(map);
        HomeHandlers.register(map);
        CatalogHandlers.register(map);
        CartHandlers.register(map);
        BuyerHandlers.register(map);
        PromoHandlers.register(map);
        SellerHandlers.register(map);
        SupplierHandlers.register(map);
        return map;
    }

    private final Map<String, Handler> handlers = handlers();

    JsonObject dispatch(Map<String, String> form, Map<String, byte[]> files, State state, String baseUrl) {
        String method = form.get("method");
        Call call = new Call(method, form, files, state, baseUrl);
        synchronized (state) {
            try {
                // A page path sent as the method (Theme/AutoSave.aspx?q=...) is looked up without its query.
                Handler handler = method == null ? null : handlers.get(method.split("\\?")[0]);
                if (handler == null) {
                    throw new Fail("1000", "未知的方法：" + method);
                }
                // A token the server did not issue is refused before any handler runs.
                call.session();
                Object content = handler.handle(call);
                if (content instanceof Call.Raw) {
                    return ((Call.Raw) content).body;
                }
                return Json.obj("Success", true, "Code", "0", "Message", call.message, "Content", content);
            } catch (Fail f) {
                return failure(f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return failure("500", "服务器错误：" + e);
            }
        }
    }

    static JsonObject failure(String code, String message) {
        return Json.obj("Success", false, "Code", code, "Message", message);
    }
}
