package apistub;

/*
 * Stand-in for the company's web API (ApiUrl.base_url + an endpoint name), which no run or test
 * may reach: a small HTTP server on 127.0.0.1 that answers the endpoints the app calls, in the
 * shapes and with the response codes the app reads. It keeps what it is sent in memory; what only
 * the office would enter (organisation, OTP, user, products, lead sources, target, leave allowance,
 * decided leaves and expenses, messages) comes from seed.json. One instance is one fresh state.
 *
 * Start: java apistub.ApiServer <port>; the seed file is the system property apistub.seed, else
 * stubs/server/seed.json below the working directory or above the compiled classes.
 */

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
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    private final HttpServer http;
    final JSONObject seed;
    final JSONObject org;
    final JSONObject user;
    /** Registered devices by device_unique_id, each with its hashvalue. */
    final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** Uploaded and generated files by the name under files/. */
    final Map<String, Upload> files = new HashMap<>();
    final Office office;
    final Leads leads;
    final Claims claims;
    private int lastId = 1000;
    boolean verbose;

    private ApiServer(int port, JSONObject seed) throws IOException, JSONException {
        this.seed = seed;
        org = seed.getJSONObject("organisation");
        user = seed.getJSONObject("user");
        office = new Office(this);
        leads = new Leads(this);
        claims = new Claims(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh state on the given port (0 = a free one). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port, loadSeed());
        } catch (Exception e) {
            throw new IllegalStateException("api stand-in did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** What a device sent at sign-in (UserRegistration's data entry) and its hashvalue, or null. */
    public synchronized JSONObject device(String deviceUniqueId) throws JSONException {
        JSONObject device = devices.get(deviceUniqueId);
        return device == null ? null : copy(device);
    }

    public void stop() {
        http.stop(0);
    }

    /** Copies of the punches, positions and panic alerts the app has sent, oldest first. */
    public synchronized List<JSONObject> punches() throws JSONException {
        return copies(office.punches);
    }

    public synchronized List<JSONObject> positions() throws JSONException {
        return copies(office.positions);
    }

    public synchronized List<JSONObject> panics() throws JSONException {
        return copies(office.panics);
    }

    /** The feature requests received (FeatureRequest), oldest first. */
    public synchronized List<JSONObject> featureRequests() throws JSONException {
        return copies(office.featureRequests);
    }

    /** The office removes a registered device: its later requests get 206. */
    public synchronized void removeDevice(String deviceUniqueId) {
        devices.remove(deviceUniqueId);
    }

    private static List<JSONObject> copies(List<JSONObject> items) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : items) {
            out.add(copy(o));
        }
        return out;
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("SalesFokuz API stand-in at " + server.baseUrl()
                + " (run the app with -Dsalesfokuz.base_url=" + server.baseUrl() + ")");
        Thread.currentThread().join();
    }

    static JSONObject loadSeed() throws IOException, JSONException {
        List<File> tried = new ArrayList<>();
        String prop = System.getProperty("apistub.seed");
        if (prop != null) {
            tried.add(new File(prop));
        }
        tried.add(new File("stubs/server/seed.json"));
        try {
            // Above the compiled classes (target/test-classes) lies the project root.
            File dir = new File(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                tried.add(new File(dir, "stubs/server/seed.json"));
            }
        } catch (Exception ignored) {
            // no code source: the working directory has to do
        }
        for (File f : tried) {
            if (f.isFile()) {
                return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
        }
        throw new IOException("seed.json not found, tried " + tried);
    }

    // ---- http plumbing -------------------------------------------------------------------

    static class Upload {
        String name;
        String type;
        byte[] data;
    }

    /** One request: the endpoint name (last path segment), its fields and its file parts. */
    static class Req {
        String endpoint;
        final JSONObject p = new JSONObject();
        final Map<String, Upload> files = new HashMap<>();

        String s(String key) {
            Object v = p.opt(key);
            return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
        }

        /** The first non-empty of several names a caller may use for one field. */
        String any(String... keys) {
            for (String k : keys) {
                if (!s(k).isEmpty()) {
                    return s(k);
                }
            }
            return "";
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A JSON array sent as such, or as its text in a form field. */
        JSONArray arr(String key) throws JSONException {
            Object v = p.opt(key);
            if (v instanceof JSONArray) {
                return (JSONArray) v;
            }
            try {
                return new JSONArray(s(key));
            } catch (Exception e) {
                return new JSONArray();
            }
        }

        /** A file part that carries a file (an empty string part does not count). */
        Upload file(String key) {
            Upload u = files.get(key);
            return u != null && u.name != null && !u.name.isEmpty() && u.data.length > 0 ? u : null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                Upload u;
                synchronized (this) {
                    u = files.get(path.substring("/files/".length()));
                }
                if (u == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, u.type, u.data);
                }
                return;
            }
            Req r = parse(ex);
            JSONObject out;
            synchronized (this) {
                out = office.handle(r);
                if (out == null) {
                    out = leads.handle(r);
                }
                if (out == null) {
                    out = claims.handle(r);
                }
                if (out == null) {
                    out = code("404").put("response_string", "Unknown endpoint " + r.endpoint);
                }
            }
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + r.endpoint + " " + r.p + " -> " + out);
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    "{\"response_code\":\"500\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException, JSONException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath();
        String[] segments = path.split("/");
        r.endpoint = segments.length == 0 ? "" : segments[segments.length - 1];
        if (ex.getRequestURI().getRawQuery() != null) {
            formDecode(ex.getRequestURI().getRawQuery(), r.p);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            parseMultipart(body, type, r);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String k = keys.next();
                    r.p.put(k, json.get(k));
                }
            } else {
                formDecode(text, r.p);
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void formDecode(String form, JSONObject into) throws IOException, JSONException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** multipart/form-data: text parts become fields, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String type, Req r) throws JSONException {
        String boundary = null;
        for (String param : type.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = param.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        // ISO-8859-1 maps bytes to chars one to one, so indexes work on both.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                String name = headerParam(head, "name");
                String filename = headerParam(head, "filename");
                if (name != null) {
                    if (filename != null) {
                        Upload u = new Upload();
                        u.name = new File(filename).getName();
                        u.type = "application/octet-stream";
                        for (String line : head.split("\r\n")) {
                            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                                u.type = line.substring("content-type:".length()).trim();
                            }
                        }
                        u.data = content.getBytes(StandardCharsets.ISO_8859_1);
                        r.files.put(name, u);
                    } else {
                        r.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    }
                }
            }
            at = next + 2;
        }
    }

    private static String headerParam(String head, String param) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String item : line.split(";")) {
                item = item.trim();
                if (item.startsWith(param + "=")) {
                    return item.substring(param.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    // ---- shared helpers for the areas ------------------------------------------------------

    static JSONObject code(String code) throws JSONException {
        return new JSONObject().put("response_code", code);
    }

    static JSONObject ok() throws JSONException {
        return code("200").put("response_string", "Success");
    }

    String newId() {
        return String.valueOf(++lastId);
    }

    /**
     * null when the caller is a registered device (device_unique_id with its hashvalue) of the
     * seeded organisation and every required field is given; else the answer to send: 203 for an
     * inactive organisation or an expired validity, 206 for an unknown or removed device, 210 for
     * a missing field.
     */
    JSONObject guard(Req r, String... required) throws JSONException {
        if (!org.optBoolean("active", true) || expired() || !org.getString("org_code").equals(r.s("org_code"))) {
            return code("203").put("response_string", "Organisation is not active");
        }
        JSONObject device = devices.get(r.s("device_unique_id"));
        if (device == null || !device.getString("hashvalue").equals(r.s("hashvalue"))) {
            return code("206").put("response_string", "Device removed");
        }
        for (String key : required) {
            if (r.s(key).isEmpty()) {
                return code("210").put("response_string", "Validation error: " + key);
            }
        }
        return null;
    }

    boolean expired() {
        Date until = parseDate(user.optString("validity"));
        return until != null && until.getTime() + 24L * 3600 * 1000 < System.currentTimeMillis();
    }

    /** Stores an upload under a fresh name and returns that name. */
    String store(Upload u) throws JSONException {
        String name = newId() + "_" + u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, u);
        return name;
    }

    String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl() + "files/" + name;
    }

    /** One page of a list, as the app's list screens read it. */
    static JSONObject page(List<JSONObject> items, Req r) throws JSONException {
        int size = Math.max(1, r.i("pageSize", 10));
        int page = Math.max(1, r.i("page", 1));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            data.put(items.get(i));
        }
        return new JSONObject()
                .put("current_page", page)
                .put("per_page", size)
                .put("last_page", Math.max(1, (items.size() + size - 1) / size))
                .put("total", items.size())
                .put("data", data);
    }

    /** 216 for an empty list, else 200 with the requested page under key. */
    static JSONObject listAnswer(String key, List<JSONObject> items, Req r) throws JSONException {
        if (items.isEmpty()) {
            return code("216").put("response_string", "No data");
        }
        return ok().put(key, page(items, r));
    }

    static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy h:mm a",
            "yyyy-MM-dd h:mm a", "dd-MM-yyyy H:m", "yyyy-MM-dd H:m", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy"};

    static String now() {
        return format(new Date());
    }

    static String format(Date d) {
        return new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(d);
    }

    /** Any of the date forms the app sends, or null. */
    static Date parseDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        s = s.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        return null;
    }

    /** A date as the app reads it back ("yyyy-MM-dd HH:mm:ss"); unparseable text stays as sent. */
    static String normDate(String s) {
        Date d = parseDate(s);
        return d == null ? s : format(d);
    }

    static Calendar cal(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }

    static boolean sameMonth(Date a, Date b) {
        return a != null && b != null && cal(a).get(Calendar.YEAR) == cal(b).get(Calendar.YEAR)
                && cal(a).get(Calendar.MONTH) == cal(b).get(Calendar.MONTH);
    }

    static boolean sameDay(Date a, Date b) {
        return sameMonth(a, b) && cal(a).get(Calendar.DAY_OF_MONTH) == cal(b).get(Calendar.DAY_OF_MONTH);
    }

    static BigDecimal number(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /** 1200.00 as "1200", 12.5 as "12.5". */
    static String plain(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }

    static boolean contains(String haystack, String needle) {
        return haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    /** A filter value that means "no filter". */
    static boolean all(String filter) {
        return filter.isEmpty() || filter.equalsIgnoreCase("All") || filter.equals("null");
    }

    static JSONObject copy(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }
}
