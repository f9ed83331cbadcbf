// Stand-in for the app's servers (number marks, phone info, update check, sale check, registration, feedback, the assistant's cards, services, events, articles and ad places): a plain HTTP server on this machine, answering from a data file.
package servers;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's server paths by path alone, whatever host the app names, so that it is reached
 * as the HTTP proxy of Java's {@code http.proxyHost}/{@code http.proxyPort}: the app's URLs stay as
 * they are. A request's fields are its query and its form. The API paths answer as the app's
 * ResponseInfo reads them ({"code", "msg", "result"}, code 200 on success); the sale and
 * registration paths answer as plain text, as their tasks read them. Each path is one route in the
 * constructor; every request that reaches a route is kept, by path, for {@link #received}.
 */
public class ServerStandIn {

    /** The file that the start and the tests use when they name none, relative to the project folder. */
    public static final String DEFAULT_FILE = "stubs/hostdata/servers.json";

    /** One path's answer to a request's fields: the body of the reply, or null to refuse it (403). */
    public interface Route {
        String answer(Map<String, String> fields) throws JSONException;
    }

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();

    private ServerStandIn(File file) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        routes.put("/api/mark/config", this::marks);
        routes.put("/api/mark/submit", this::submitMark);
        routes.put("/api/phone/info", this::phoneInfo);
        routes.put("/api/sjupdate/check", this::update);
        routes.put("/api/fb/submit", this::feedback);
        routes.put("/api/theme/list", fields -> data.getJSONArray("themes").toString());
        routes.put("/sales.php", this::sale);
        routes.put("/registration.php", fields -> null);
        routes.put("/api/client/uimake", fields -> new JSONObject().put("cards", assistant().getJSONArray("cards")).toString());
        routes.put("/api/client/lifes", fields -> new JSONObject().put("items", assistant().getJSONArray("lifes")).toString());
        routes.put("/api/client/events", fields -> new JSONObject().put("items", assistant().getJSONArray("events")).toString());
        routes.put("/api/article/cloumns", this::column);
        routes.put("/api/article/detail", this::article);
        routes.put("/api/article/download", fields -> isEmpty(fields.get("app")) ? null
                : new JSONObject().put("downUrl", "market://details?id=" + fields.get("app")).toString());
        routes.put("/api/advert/banner", this::adSlots);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the stand-in on a free port of this machine, with the data of the file (the default
     * file when null), and points Java's HTTP at it through http.proxyHost and http.proxyPort.
     */
    public static ServerStandIn start(File fileOrNull) throws IOException {
        File file = fileOrNull != null ? fileOrNull
                : new File(System.getProperty("basedir", System.getProperty("user.dir")), DEFAULT_FILE);
        ServerStandIn standIn = new ServerStandIn(file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    /** Stops answering; the app's HTTP still points here, so its requests fail as with a server down. */
    public void stop() {
        server.stop(0);
    }

    /** The fields of each request that reached the path, oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = routes.get(path);
        int status = 404;
        String body = "no such path: " + path;
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            if (route != null) {
                parse(exchange.getRequestURI().getRawQuery(), fields);
                parse(readAll(exchange.getRequestBody()), fields);
                synchronized (this) {
                    received.computeIfAbsent(path, p -> new ArrayList<>()).add(fields);
                }
                String answer = route.answer(fields);
                status = answer != null ? 200 : 403;
                body = answer != null ? answer : "refused";
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e.getMessage());
        }
        Map<String, String> shown = new LinkedHashMap<>(fields);
        shown.remove("common");
        System.out.println("Server stand-in: " + path + " " + shown + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void parse(String encoded, Map<String, String> fields) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** A reply as ResponseInfo reads it. */
    private static String reply(int code, String msg, JSONObject result) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("msg", msg);
        return (result == null ? json : json.put("result", result)).toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The marks that a number can be given, as RequestMarksListTask reads them. */
    private String marks(Map<String, String> fields) throws JSONException {
        return reply(200, "ok", new JSONObject().put("marks", data.getJSONArray("marks")));
    }

    /** Takes a mark of the list that can be given, for a number. */
    private String submitMark(Map<String, String> fields) throws JSONException {
        JSONArray marks = data.getJSONArray("marks");
        for (int i = 0; i < marks.length() && !isEmpty(fields.get("phone")); i++) {
            JSONObject mark = marks.getJSONObject(i);
            if (mark.getString("marktype").equals(fields.get("marktypes")) && mark.optInt("canmark") == 1) {
                return reply(200, "ok", new JSONObject());
            }
        }
        return reply(400, "no such mark for this number", null);
    }

    /** The place of the longest known prefix of the number, read in the request's region. */
    private String phoneInfo(Map<String, String> fields) throws JSONException {
        String digits;
        try {
            String region = fields.get("regioncode");
            PhoneNumber number = PhoneNumberUtil.getInstance().parse(fields.get("phone"),
                    isEmpty(region) ? "ZZ" : region.toUpperCase());
            digits = number.getCountryCode() + "" + number.getNationalNumber();
        } catch (NumberParseException e) {
            return reply(400, "not a phone number", null);
        }
        JSONObject prefixes = data.getJSONObject("prefixes");
        for (int length = digits.length(); length > 0; length--) {
            String place = prefixes.optString(digits.substring(0, length), null);
            if (place != null) {
                return reply(200, "ok", new JSONObject().put("geo", place));
            }
        }
        return reply(404, "unknown number", null);
    }

    /** The newest version, when it is newer than the one that the request names; else no update. */
    private String update(Map<String, String> fields) throws JSONException {
        JSONObject update = data.getJSONObject("update");
        int newest = Integer.parseInt(update.getString("versionCode"));
        int current;
        try {
            current = Integer.parseInt(fields.get("versioncode"));
        } catch (NumberFormatException e) {
            return reply(400, "no version code", null);
        }
        return reply(200, "ok", newest > current ? new JSONObject().put("update", update) : new JSONObject());
    }

    /** Takes a message with an address to answer to. */
    private String feedback(Map<String, String> fields) throws JSONException {
        if (isEmpty(fields.get("email")) || isEmpty(fields.get("cont"))) {
            return reply(400, "a message needs an address and a text", null);
        }
        return reply(200, "ok", new JSONObject());
    }

    private JSONObject assistant() throws JSONException {
        return data.getJSONObject("assistant");
    }

    /**
     * The page "pi" (from 1) of the article column "tagid", as ColumnsInfo reads it: its title, its
     * cards, and whether it is the last page; an unknown column is refused.
     */
    private String column(Map<String, String> fields) throws JSONException {
        JSONObject column = assistant().getJSONObject("columns").optJSONObject(String.valueOf(fields.get("tagid")));
        if (column == null) {
            return null;
        }
        int size = assistant().getInt("pageSize");
        int page = Math.max(1, Integer.parseInt(fields.getOrDefault("pi", "1")));
        JSONArray cards = column.getJSONArray("items");
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, cards.length()); i++) {
            items.put(cards.get(i));
        }
        return new JSONObject().put("tagTitle", column.getString("title")).put("atLastPage", page * size >= cards.length())
                .put("items", items).toString();
    }

    /** The article "id", as ArticleInfo reads it; an unknown one is refused. */
    private String article(Map<String, String> fields) throws JSONException {
        JSONObject article = assistant().getJSONObject("articles").optJSONObject(String.valueOf(fields.get("id")));
        return article == null ? null : article.toString();
    }

    /** The ad slots of the places named in "places" (comma-separated), as AdSlot reads them. */
    private String adSlots(Map<String, String> fields) throws JSONException {
        List<String> places = Arrays.asList(String.valueOf(fields.get("places")).split(","));
        JSONArray all = assistant().getJSONArray("adSlots");
        JSONArray slots = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (places.contains(String.valueOf(all.getJSONObject(i).getInt("place")))) {
                slots.put(all.get(i));
            }
        }
        return new JSONObject().put("slots", slots).toString();
    }

    /** The sale of the package, in percent, or 0. */
    private String sale(Map<String, String> fields) throws JSONException {
        String packageName = fields.get("p");
        return String.valueOf(isEmpty(packageName) ? 0 : data.getJSONObject("sales").optInt(packageName, 0));
    }
}
