package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One Route.axd request as a handler sees it: the form fields, uploaded files, the state and the
 * server's own base URL. A handler may set {@link #message} for the reply's Message.
 */
public class Call {
    public final String method;
    public final Map<String, String> form;
    /** Files of a multipart request, by form field name. */
    public final Map<String, byte[]> files;
    public final State state;
    /** "http://127.0.0.1:<port>/" */
    public final String baseUrl;
    public String message = "操作成功";

    public Call(String method, Map<String, String> form, Map<String, byte[]> files, State state, String baseUrl) {
        this.method = method;
        this.form = form;
        this.files = files != null ? files : new LinkedHashMap<String, byte[]>();
        this.state = state;
        this.baseUrl = baseUrl;
    }

    /** The field as sent, matching the name exactly first and then ignoring case; null if absent. */
    public String str(String name) {
        String v = form.get(name);
        if (v != null) {
            return v;
        }
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String str(String name, String def) {
        String v = str(name);
        return v == null ? def : v;
    }

    public int integer(String name, int def) {
        String v = str(name);
        try {
            return v == null || v.trim().isEmpty() ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double number(String name, double def) {
        String v = str(name);
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A field that must be there and not empty. */
    public String need(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail("缺少参数" + name);
        }
        return v.trim();
    }

    /** The login token the call carries (field Token or token), or "". */
    public String token() {
        return str("Token", "");
    }

    /**
     * The session of the token carried, or null when no token is sent. A token the server did not
     * issue fails with Code 4004.
     */
    public JsonObject session() {
        String token = token();
        if (token.isEmpty()) {
            return null;
        }
        JsonObject s = state.sessions.get(token);
        if (s == null) {
            throw new Fail("4004", "登录已过期，请重新登录");
        }
        return s;
    }

    /** The session of kind "store" or "supplier"; no token or an unknown one fails with 4004. */
    public JsonObject session(String kind) {
        JsonObject s = session();
        if (s == null) {
            throw new Fail("4004", "请先登录");
        }
        if (!kind.equals(Json.str(s, "Kind"))) {
            throw new Fail("无权进行此操作");
        }
        return s;
    }

    /** The store of the session the call carries, or 0 (no token, or a supplier session). */
    public int storeId() {
        JsonObject s = session();
        return s != null && "store".equals(Json.str(s, "Kind")) ? Json.i(s, "StoreId") : 0;
    }

    /** The rows of the page the call asks for (PageIndex from 1, PageSize), as copies. */
    public JsonArray page(List<JsonObject> rows) {
        return State.page(rows, integer("PageIndex", 1), integer("PageSize", 20));
    }

    /** {data: the page asked for, count: all rows}. */
    public JsonObject dataPage(List<JsonObject> rows) {
        return Json.obj("data", page(rows), "count", rows.size());
    }

    /** PageData {PageIndex, TotalPage, TotalCount, Data: the page asked for}. */
    public JsonObject pageData(List<JsonObject> rows) {
        return Json.obj("PageIndex", integer("PageIndex", 1), "TotalPage", State.totalPages(rows.size(), integer("PageSize", 20)),
                "TotalCount", rows.size(), "Data", page(rows));
    }

    /** The logged-in manager record (store or supplier) of the session. */
    public JsonObject manager(JsonObject session) {
        String list = "store".equals(Json.str(session, "Kind")) ? "storeManagers" : "supplierManagers";
        JsonObject m = state.find(list, "ManagerId", Json.i(session, "ManagerId"));
        if (m == null) {
            throw new Fail("4004", "账号不存在，请重新登录");
        }
        return m;
    }

    /** A whole reply body of the handler's own, sent as it is. */
    public static Raw raw(JsonObject body) {
        return new Raw(body);
    }

    public static final class Raw {
        public final JsonObject body;

        Raw(JsonObject body) {
            this.body = body;
        }
    }
}
