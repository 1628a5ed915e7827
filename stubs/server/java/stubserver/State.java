package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's memory: the collections of seed.json (as Gson trees, changed in place by the
 * handlers) plus what only lives at run time (sessions, SMS codes, uploads). Readers outside the
 * server thread lock on this object.
 */
public class State {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(base|host|today|now)([+-]\\d+)?\\}");

    /** Every seed collection by name, e.g. data.get("orders"). */
    public final JsonObject data;
    /** Session token → {Token, TokenKey, Kind store|supplier, ManagerId, StoreId|SupplierId}. */
    public final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    /** Passport tokens handed out by the verify logins, → {Kind, ManagerId}; used once. */
    public final Map<String, JsonObject> passports = new ConcurrentHashMap<>();
    /** Password-retrieval tickets (ForgetToken, or "pay:"+mobile) → {Kind, Mobile, Verified}. */
    public final Map<String, JsonObject> forgets = new ConcurrentHashMap<>();
    /** Mobile → the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Uploaded files by path (no leading "/"), served back by GET. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final Random random = new Random();

    State(JsonObject data) {
        this.data = data;
    }

    /** Reads the seed file, filling {base}, {host}, {today[±days]} and {now[±days]}. */
    static State load(String path, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        String host = baseUrl.replaceFirst("^https?://", "").replaceFirst("/$", "");
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value;
            int days = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            switch (m.group(1)) {
                case "base":
                    value = baseUrl;
                    break;
                case "host":
                    value = host;
                    break;
                case "today":
                    value = date("yyyy-MM-dd", days);
                    break;
                default:
                    value = date("yyyy-MM-dd HH:mm:ss", days);
                    break;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        m.appendTail(sb);
        return new State(JsonParser.parseString(sb.toString()).getAsJsonObject());
    }

    public static String date(String format, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(format, Locale.CHINA).format(c.getTime());
    }

    public static String now() {
        return date("yyyy-MM-dd HH:mm:ss", 0);
    }

    /** time ("yyyy-MM-dd HH:mm:ss") hours later; time itself when it is not such a time. */
    public static String plusHours(String time, int hours) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return f.format(new Date(f.parse(time).getTime() + hours * 3600000L));
        } catch (ParseException e) {
            return time;
        }
    }

    /** A seed collection (created empty when the seed has none). */
    public JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** A seed object (e.g. "configs"), created empty when missing. */
    public JsonObject obj(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            data.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** A config of "configs" by "GroupName/ModuleKey" (empty when missing). */
    public JsonObject config(String key) {
        JsonElement e = obj("configs").get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public List<JsonObject> rows(String name) {
        return filter(name, r -> true);
    }

    public List<JsonObject> filter(String name, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (e.isJsonObject() && keep.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonObject find(String name, String key, int value) {
        List<JsonObject> found = filter(name, r -> r.has(key) && Json.i(r, key) == value);
        return found.isEmpty() ? null : found.get(0);
    }

    public JsonObject find(String name, String key, String value) {
        List<JsonObject> found = filter(name, r -> r.has(key) && Json.str(r, key).equals(value));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The record of the collection whose key is value; a failure with the message missing when there is none. */
    public JsonObject need(String name, String key, int value, String missing) {
        JsonObject found = find(name, key, value);
        if (found == null) {
            throw new Fail(missing);
        }
        return found;
    }

    /** Whether now lies between the record's BeginTime (or StartTime) and EndTime; an empty time is open. */
    public static boolean running(JsonObject o) {
        String now = now();
        String start = Json.str(o, o.has("BeginTime") ? "BeginTime" : "StartTime");
        String end = Json.str(o, "EndTime");
        return (start.isEmpty() || start.compareTo(now) <= 0) && (end.isEmpty() || end.compareTo(now) >= 0);
    }

    /** One more than the largest value of key in the collection. */
    public int nextId(String name, String key) {
        int max = 0;
        for (JsonObject r : rows(name)) {
            max = Math.max(max, Json.i(r, key));
        }
        return max + 1;
    }

    /** Copies of the rows of page pageIndex (1-based) of pageSize rows. */
    public static JsonArray page(List<JsonObject> rows, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        int size = pageSize > 0 ? pageSize : 20;
        int from = (Math.max(pageIndex, 1) - 1) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    public static int totalPages(int count, int pageSize) {
        int size = pageSize > 0 ? pageSize : 20;
        return (count + size - 1) / size;
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Keeps an uploaded file as dir + "<n>_<name>" (name made path-safe); its path. */
    public String keep(String dir, String name, byte[] data) {
        String path = dir + (files.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return path;
    }

    /** "Sends" a six-digit code to the mobile: keeps it for the check and prints it. */
    public String sendSms(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stand-in] 短信验证码 " + mobile + ": " + code);
        return code;
    }

    /** True when code is the last one sent to mobile; a matching code is used up. */
    public boolean checkSms(String mobile, String code) {
        String sent = mobile == null ? null : smsCodes.get(mobile);
        if (sent != null && sent.equals(code == null ? null : code.trim())) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    /** The page visits POSTed to uv/rec, one form object each, oldest first. */
    public JsonArray visits() {
        return list("visits");
    }
}
