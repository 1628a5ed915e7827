package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accounts (login-merchant.md 3.1, and the pay-password retrieval of 3.2): store and supplier
 * logins with passport and session tokens, registration with SMS codes, password retrieval and
 * change, pay password, shop/supplier settings, image upload and a supplier logging in as its
 * customer.
 *
 * Stores and suppliers are the records of "stores" / "suppliers"; their logins are the records of
 * "storeManagers" / "supplierManagers" {ManagerId, StoreId|SupplierId, UserName, Mobile, Password,
 * Initiator}. A verify login hands out one-use passport tokens; the token login turns one into a
 * session token (manager.Token), which later calls carry as Token and which the token login also
 * takes back (the auto-login sends it).
 */
final class AccountHandlers {
    private static final Pattern IMAGE = Pattern.compile("<Image>\\s*data:image/(\\w+);base64,([^<]*)</Image>");

    private AccountHandlers() {
    }

    static void register(Map<String, Handler> map) {
        map.put("vast.account.store.verify.login", AccountHandlers::storeVerifyLogin);
        map.put("vast.account.supplier.verify.login", AccountHandlers::supplierVerifyLogin);
        map.put("vast.account.store.token.login", c -> tokenLogin(c, "store"));
        map.put("vast.account.supplier.token.login", c -> tokenLogin(c, "supplier"));
        for (String kind : new String[]{"store", "supplier"}) {
            String prefix = "vast.account." + kind + ".";
            map.put(prefix + "mobile.isexists", c -> mobileIsFree(c, kind));
            map.put(prefix + "validatecode.get", AccountHandlers::sendCode);
            map.put(prefix + "mobile.getmanager", c -> managerByMobile(c, kind));
            map.put(prefix + "password.sendverify", c -> forgetSendCode(c, kind));
            map.put(prefix + "password.verify", c -> forgetVerify(c, kind));
            map.put(prefix + "password.forget", c -> forgetReset(c, kind));
            map.put(prefix + "password.modify", c -> changePassword(c, kind));
        }
        map.put("vast.account.store.register", AccountHandlers::registerStore);
        map.put("vast.account.supplier.register", AccountHandlers::registerSupplier);
        map.put("vast.account.store.paypwd.modify", AccountHandlers::changePayPassword);
        map.put("vast.store.shop.getmobile", AccountHandlers::storeMobile);
        map.put("vast.join.validatecode.validate", AccountHandlers::payCodeValidate);
        map.put("vast.join.paypassword.update", AccountHandlers::payPasswordReset);
        map.put("vast.store.shop.edit", AccountHandlers::editStore);
        map.put("vast.supplier.supplier.edit", AccountHandlers::editSupplier);
        map.put("vast.material.upload.images", AccountHandlers::uploadImages);
        map.put("vast.supplier.supplier.loginstore", AccountHandlers::supplierLoginStore);
    }

    private static String managers(String kind) {
        return "store".equals(kind) ? "storeManagers" : "supplierManagers";
    }

    /** The managers whose login name or mobile is login and whose password matches. */
    private static List<JsonObject> matching(Call c, String kind, String login, String password) {
        return c.state.filter(managers(kind), m -> (Json.str(m, "UserName").equals(login) || Json.str(m, "Mobile").equals(login))
                && Json.str(m, "Password").equals(password));
    }

    private static String passport(Call c, String kind, JsonObject manager) {
        String token = c.state.newToken();
        c.state.passports.put(token, Json.obj("Kind", kind, "ManagerId", Json.i(manager, "ManagerId")));
        return token;
    }

    /** Content: one User {Name (the store's name), Token (passport)} per matching account. */
    private static Object storeVerifyLogin(Call c) {
        List<JsonObject> found = matching(c, "store", c.need("UserName"), c.str("Password", ""));
        if (found.isEmpty()) {
            throw new Fail("用户名或密码错误");
        }
        List<JsonElement> users = new ArrayList<>();
        for (JsonObject m : found) {
            JsonObject store = c.state.find("stores", "Id", Json.i(m, "StoreId"));
            users.add(Json.obj("Name", store != null ? Json.str(store, "Name") : Json.str(m, "UserName"),
                    "UserName", Json.str(m, "UserName"), "Token", passport(c, "store", m)));
        }
        c.message = "验证成功";
        return Json.tree(users);
    }

    /** Content: the passport token (string) of the matching supplier account. */
    private static Object supplierVerifyLogin(Call c) {
        List<JsonObject> found = matching(c, "supplier", c.need("UserName"), c.str("Password", ""));
        if (found.isEmpty()) {
            throw new Fail("用户名或密码错误");
        }
        c.message = "验证成功";
        return passport(c, "supplier", found.get(0));
    }

    /** Opens a session for the manager: the token later calls carry. */
    static JsonObject openSession(Call c, String kind, JsonObject manager) {
        String token = c.state.newToken();
        String idKey = "store".equals(kind) ? "StoreId" : "SupplierId";
        JsonObject session = Json.obj("Token", token, "TokenKey", c.state.newToken().substring(0, 16), "Kind", kind,
                "ManagerId", Json.i(manager, "ManagerId"), idKey, Json.i(manager, idKey), "LoginTime", State.now());
        c.state.sessions.put(token, session);
        return session;
    }

    /** The manager object the app stores: {ManagerId, UserName, StoreId|SupplierId, Initiator, Token, TokenKey}. */
    private static JsonObject managerReply(JsonObject manager, JsonObject session) {
        JsonObject m = Json.open(manager);
        m.remove("Mobile");
        m.addProperty("Token", Json.str(session, "Token"));
        m.addProperty("TokenKey", Json.str(session, "TokenKey"));
        return m;
    }

    /**
     * PassportToken is a passport from the verify login (used once, opens a session) or a session
     * token (the auto-login; the same session goes on). Content LoginResponse {role, manager, url}.
     */
    private static Object tokenLogin(Call c, String kind) {
        String token = c.str("PassportToken", "");
        JsonObject session;
        JsonObject passport = c.state.passports.get(token);
        if (passport != null && kind.equals(Json.str(passport, "Kind"))) {
            c.state.passports.remove(token);
            JsonObject manager = c.state.find(managers(kind), "ManagerId", Json.i(passport, "ManagerId"));
            if (manager == null) {
                throw new Fail("账号不存在");
            }
            session = openSession(c, kind, manager);
        } else {
            session = c.state.sessions.get(token);
            if (session == null || !kind.equals(Json.str(session, "Kind"))) {
                throw new Fail("4004", "登录已失效，请重新登录");
            }
        }
        JsonObject manager = c.manager(session);
        JsonObject role = "store".equals(kind)
                ? c.state.find("stores", "Id", Json.i(manager, "StoreId"))
                : c.state.find("suppliers", "Id", Json.i(manager, "SupplierId"));
        if (role == null) {
            throw new Fail("账号所属的" + ("store".equals(kind) ? "门店" : "供应商") + "不存在");
        }
        c.message = "登录成功";
        return Json.obj("role", Json.open(role), "manager", managerReply(manager, session), "url", c.baseUrl);
    }

    private static boolean mobileTaken(Call c, String kind, String mobile) {
        return !c.state.filter(managers(kind), m -> Json.str(m, "Mobile").equals(mobile) || Json.str(m, "UserName").equals(mobile)).isEmpty();
    }

    /** A free number succeeds with Content = the number (the app texts the code to it). */
    private static Object mobileIsFree(Call c, String kind) {
        String mobile = c.need("Mobile");
        if (mobileTaken(c, kind, mobile)) {
            throw new Fail("手机号码已注册");
        }
        return mobile;
    }

    private static Object sendCode(Call c) {
        c.state.sendSms(c.need("Mobile"));
        c.message = "验证码发送成功";
        return "1";
    }

    /** The proprietor a new account joins: the one the request names, else the default. */
    private static JsonObject proprietorOf(Call c) {
        int proprietorId = c.integer("ProprietorId", 0);
        JsonObject p = c.state.find("proprietors", "ProprietorId", proprietorId);
        if (p == null && !c.state.rows("proprietors").isEmpty()) {
            p = c.state.rows("proprietors").get(0);
        }
        return p != null ? p : new JsonObject();
    }

    private static int zoneOf(Call c, JsonObject proprietor) {
        int zoneId = c.integer("ZoneId", 0);
        if (zoneId <= 0 && Json.i(proprietor, "FKFlag") == 3) {
            zoneId = Json.i(proprietor, "FKId");
        }
        return zoneId;
    }

    private static void checkNewAccount(Call c, String kind, String mobile) {
        if (mobileTaken(c, kind, mobile)) {
            throw new Fail("手机号码已注册");
        }
        if (!c.state.checkSms(mobile, c.str("validateCode", ""))) {
            throw new Fail("验证码错误或已失效");
        }
        password(c.str("Password", ""), "密码");
    }

    /** A new (pay) password: six characters or more. */
    static String password(String password, String what) {
        if (password.length() < 6) {
            throw new Fail(what + "长度不能少于6位");
        }
        return password;
    }

    /** The first login of a new store or supplier (UserName = Mobile). */
    static void addLogin(Call c, String kind, int id, String mobile, String password) {
        c.state.list(managers(kind)).add(Json.obj("ManagerId", c.state.nextId(managers(kind), "ManagerId"),
                "store".equals(kind) ? "StoreId" : "SupplierId", id, "UserName", mobile, "Mobile", mobile, "Password", password,
                "Initiator", true));
    }

    /** A new store with its first login (UserName = Mobile), level and type the defaults. */
    private static Object registerStore(Call c) {
        String name = c.need("Name");
        String mobile = c.need("Mobile");
        checkNewAccount(c, "store", mobile);
        JsonObject proprietor = proprietorOf(c);
        JsonObject level = c.state.find("storeLevels", "IsDefault", 1);
        List<JsonObject> types = c.state.rows("storeTypes");
        int storeId = c.state.nextId("stores", "Id");
        c.state.list("stores").add(Json.obj("Id", storeId, "Name", name, "Logo", "", "Tel", mobile, "Mobile", mobile,
                "Province", c.str("AreaProvince", ""), "City", c.str("AreaCity", ""), "Area", c.str("AreaName", ""), "Address", "",
                "Latitude", c.number("lat", 0), "Longitude", c.number("lng", 0),
                "Proprietor", Json.i(proprietor, "Proprietor"), "ProprietorId", Json.i(proprietor, "ProprietorId"),
                "ZoneId", zoneOf(c, proprietor), "LevelId", level != null ? Json.i(level, "Id") : 0,
                "TypeId", types.isEmpty() ? 0 : Json.i(types.get(0), "Id"), "Status", 1, "IsInvoice", 0,
                "PayPassword", "", "VirtualDir", c.str("VirtualDir", ""), "AddTime", State.now()));
        addLogin(c, "store", storeId, mobile, c.str("Password", ""));
        c.message = "恭喜您！注册成功！";
        return String.valueOf(storeId);
    }

    /** A new supplier, with no goods yet, and its first login (UserName = Mobile). */
    private static Object registerSupplier(Call c) {
        String name = c.need("Name");
        String mobile = c.need("Mobile");
        checkNewAccount(c, "supplier", mobile);
        JsonObject proprietor = proprietorOf(c);
        int supplierId = c.state.nextId("suppliers", "Id");
        c.state.list("suppliers").add(Json.obj("Id", supplierId, "Name", name, "Logo", "", "Address", "", "Intro", "",
                "Mobile", mobile, "Proprietor", Json.i(proprietor, "Proprietor"), "ProprietorId", Json.i(proprietor, "ProprietorId"),
                "ZoneId", zoneOf(c, proprietor), "Status", 1, "SettleType", 2, "OpenBatchNumber", 0, "AddTime", State.now()));
        addLogin(c, "supplier", supplierId, mobile, c.str("Password", ""));
        c.message = "恭喜您！注册成功！";
        return String.valueOf(supplierId);
    }

    /** Password retrieval, step 1: ManagerPhone {Mobile, ForgetToken} for a registered number. */
    private static Object managerByMobile(Call c, String kind) {
        String mobile = c.need("Mobile");
        if (c.state.filter(managers(kind), m -> Json.str(m, "Mobile").equals(mobile)).isEmpty()) {
            throw new Fail("该手机号码未注册");
        }
        String forgetToken = c.state.newToken();
        c.state.forgets.put(forgetToken, Json.obj("Kind", kind, "Mobile", mobile, "Verified", false));
        return Json.obj("Mobile", mobile, "ForgetToken", forgetToken);
    }

    private static JsonObject ticket(Call c, String kind) {
        JsonObject ticket = c.state.forgets.get(c.str("ForgetToken", ""));
        if (ticket == null || !kind.equals(Json.str(ticket, "Kind"))) {
            throw new Fail("找回密码已失效，请重新获取验证码");
        }
        return ticket;
    }

    private static Object forgetSendCode(Call c, String kind) {
        JsonObject ticket = ticket(c, kind);
        if (!Json.str(ticket, "Mobile").equals(c.str("Mobile", ""))) {
            throw new Fail("手机号码与找回的账号不符");
        }
        c.state.sendSms(Json.str(ticket, "Mobile"));
        c.message = "验证码发送成功";
        return "1";
    }

    private static Object forgetVerify(Call c, String kind) {
        JsonObject ticket = ticket(c, kind);
        if (!c.state.checkSms(Json.str(ticket, "Mobile"), c.str("verfiyCode", ""))) {
            throw new Fail("验证码错误或已失效");
        }
        ticket.addProperty("Verified", true);
        c.message = "验证成功";
        return "1";
    }

    /** Sets the new password on every login of that kind with the verified number. */
    private static Object forgetReset(Call c, String kind) {
        JsonObject ticket = ticket(c, kind);
        if (!ticket.get("Verified").getAsBoolean()) {
            throw new Fail("请先验证手机号码");
        }
        String password = password(c.str("password", ""), "密码");
        for (JsonObject m : c.state.filter(managers(kind), m -> Json.str(m, "Mobile").equals(Json.str(ticket, "Mobile")))) {
            m.addProperty("Password", password);
        }
        c.state.forgets.remove(c.str("ForgetToken", ""));
        c.message = "密码重置成功";
        return "1";
    }

    /** The old password is checked; Content "" keeps the app's token (the session goes on). */
    private static Object changePassword(Call c, String kind) {
        JsonObject manager = c.manager(c.session(kind));
        if (!Json.str(manager, "Password").equals(c.str("oldpassword", ""))) {
            throw new Fail("原密码错误");
        }
        String password = password(c.str("password", ""), "密码");
        manager.addProperty("Password", password);
        c.message = "密码修改成功";
        return "";
    }

    private static JsonObject storeOf(Call c, int storeId) {
        return c.state.need("stores", "Id", storeId, "门店不存在");
    }

    /** The login password and the old pay password are checked; Content is the success text. */
    private static Object changePayPassword(Call c) {
        JsonObject manager = c.manager(c.session("store"));
        JsonObject store = storeOf(c, Json.i(manager, "StoreId"));
        if (!Json.str(manager, "Password").equals(c.str("loginPassword", ""))) {
            throw new Fail("登录密码错误");
        }
        if (!Json.str(store, "PayPassword").isEmpty() && !Json.str(store, "PayPassword").equals(c.str("oldPassword", ""))) {
            throw new Fail("原支付密码错误");
        }
        store.addProperty("PayPassword", password(c.str("Password", ""), "支付密码"));
        return "支付密码修改成功";
    }

    /** StoreMobile {Mobile, EllipsisMobile} of the store (field storeId, lower-case s). */
    private static Object storeMobile(Call c) {
        String mobile = Json.str(storeOf(c, c.integer("storeId", 0)), "Mobile");
        if (mobile.isEmpty()) {
            throw new Fail("未设置预留手机号码");
        }
        String ellipsis = mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) : mobile;
        return Json.obj("Mobile", mobile, "EllipsisMobile", ellipsis);
    }

    /** Pay-password retrieval: the code sent to the store's number is checked here. */
    private static Object payCodeValidate(Call c) {
        String mobile = c.need("Mobile");
        if (!c.state.checkSms(mobile, c.str("ValidateCode", ""))) {
            throw new Fail("验证码错误或已失效");
        }
        c.state.forgets.put("pay:" + mobile, Json.obj("Kind", "pay", "Mobile", mobile, "Verified", true));
        c.message = "验证成功";
        return "验证成功";
    }

    /** Sets the store's pay password from ContextString {"PayPassword":...} once its number was verified. */
    private static Object payPasswordReset(Call c) {
        JsonObject store = storeOf(c, c.integer("FKId", 0));
        if (c.state.forgets.remove("pay:" + Json.str(store, "Mobile")) == null) {
            throw new Fail("请先验证手机号码");
        }
        String password;
        try {
            password = Json.str(JsonParser.parseString(c.need("ContextString")).getAsJsonObject(), "PayPassword");
        } catch (RuntimeException e) {
            throw new Fail("参数ContextString格式错误");
        }
        store.addProperty("PayPassword", password(password, "支付密码"));
        c.message = "支付密码重置成功";
        return "重置成功";
    }

    private static void copyFields(Call c, JsonObject target, String... fields) {
        for (String field : fields) {
            String value = c.str(field);
            if (value != null) {
                target.addProperty(field, value);
            }
        }
    }

    /** Store settings: the fields sent are saved; Content ChangePassResponse {Result}. */
    private static Object editStore(Call c) {
        JsonObject store = storeOf(c, c.integer("Id", 0));
        copyFields(c, store, "Logo", "Name", "Tel", "Address");
        if (c.str("Latitude") != null) {
            store.addProperty("Latitude", c.number("Latitude", 0));
            store.addProperty("Longitude", c.number("Longitude", 0));
        }
        c.message = "保存成功";
        return Json.obj("Result", 1);
    }

    private static Object editSupplier(Call c) {
        JsonObject supplier = c.state.need("suppliers", "Id", c.integer("Id", 0), "供应商不存在");
        copyFields(c, supplier, "Logo", "Address", "Intro");
        c.message = "保存成功";
        return Json.obj("Result", 1);
    }

    /**
     * Images = "<Image>data:image/jpg;base64,...</Image>..." (and any multipart files): each is kept
     * under upload/<FKFlag>_<FKId>/ (State.keep) and Content lists their paths, relative to the image URL.
     */
    private static Object uploadImages(Call c) {
        if (c.session() == null) {
            throw new Fail("4004", "请先登录");
        }
        String dir = "upload/" + c.integer("FKFlag", 0) + "_" + c.integer("FKId", 0) + "/";
        List<String> paths = new ArrayList<>();
        Matcher m = IMAGE.matcher(c.str("Images", ""));
        while (m.find()) {
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(m.group(2));
            } catch (IllegalArgumentException e) {
                throw new Fail("图片数据格式错误");
            }
            paths.add(c.state.keep(dir, "image." + m.group(1).toLowerCase().replace("jpeg", "jpg"), data));
        }
        for (Map.Entry<String, byte[]> file : c.files.entrySet()) {
            paths.add(c.state.keep(dir, file.getKey(), file.getValue()));
        }
        if (paths.isEmpty()) {
            throw new Fail("请选择要上传的图片");
        }
        c.message = "上传成功";
        return String.join(",", paths);
    }

    /**
     * A supplier logs in as one of its customers: a store session for the store's first (initiator)
     * login. Content StoreLoginResponse {store, ManagerId, UserName, StoreId, Initiator, Token, TokenKey}.
     */
    private static Object supplierLoginStore(Call c) {
        JsonObject session = c.session("supplier");
        int supplierId = Json.i(session, "SupplierId");
        int storeId = c.integer("StoreId", 0);
        JsonObject store = storeOf(c, storeId);
        if (c.state.filter("customers", r -> Json.i(r, "SupplierId") == supplierId && Json.i(r, "StoreId") == storeId).isEmpty()) {
            throw new Fail("该门店不是您的客户");
        }
        List<JsonObject> logins = c.state.filter("storeManagers", m -> Json.i(m, "StoreId") == storeId);
        if (logins.isEmpty()) {
            throw new Fail("该门店没有可登录的账号");
        }
        JsonObject manager = logins.get(0);
        for (JsonObject m : logins) {
            if (m.get("Initiator").getAsBoolean()) {
                manager = m;
                break;
            }
        }
        JsonObject storeSession = openSession(c, "store", manager);
        storeSession.addProperty("BySupplierId", supplierId);
        c.message = "代客户登录成功";
        return Json.obj("store", Json.open(store), "ManagerId", Json.i(manager, "ManagerId"), "UserName", Json.str(manager, "UserName"),
                "StoreId", storeId, "Initiator", manager.get("Initiator"), "Token", Json.str(storeSession, "Token"),
                "TokenKey", Json.str(storeSession, "TokenKey"));
    }
}
