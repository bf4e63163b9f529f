/*
 * Stand-in for the app's web service (no such server can be had here). A small HTTP server on
 * 127.0.0.1 that answers the app's paths from the data in stubs/host/seed.json and from what the
 * app has posted since: issued passwords, device tokens, shared events, conversion entries,
 * SaroPedia requests and quiz answers are kept in memory and show up in later answers. Dates that
 * depend on today (targets, sales months, events, conversion months) are worked out from the date.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebServiceStandIn {
    public static final String SEED = "stubs/host/seed.json";
    /** The sections update_notifications reports on, in the order the app sends their dates. */
    private static final String[] SECTIONS = {"news_section", "learning_section", "media_event_section",
            "reporting_url_section", "quiz_room_section", "sales_data_section"};
    private static WebServiceStandIn running;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private JSONObject seed;
    private long lastStamp;

    public final Map<String, String> passwords = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> latest = new HashMap<>();
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public final List<JSONObject> conversions = new CopyOnWriteArrayList<>();
    public final List<JSONObject> saropedia = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> quizAnswers = new HashMap<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();

    private WebServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once, sends the app's hosts to it, and loads the seed data afresh. */
    public static synchronized WebServiceStandIn start() throws IOException, JSONException {
        if (running == null) {
            running = new WebServiceStandIn();
        }
        System.setProperty("standin.port", String.valueOf(running.server.getAddress().getPort()));
        HostRedirect.install();
        running.load();
        return running;
    }

    private synchronized void load() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        passwords.clear();
        tokens.clear();
        conversions.clear();
        saropedia.clear();
        quizAnswers.clear();
        paths.clear();
        events.clear();
        JSONArray seededEvents = seed.getJSONObject("events").getJSONArray("items");
        for (int i = 0; i < seededEvents.length(); i++) {
            JSONObject event = seededEvents.getJSONObject(i);
            event.put("event_date", String.format(Locale.US, "%02d/%s", event.getInt("day"), monthYear(monthsAgo(event.getInt("months_ago")))));
            events.add(event);
        }
        JSONArray seededConversions = seed.getJSONArray("conversions");
        for (int i = 0; i < seededConversions.length(); i++) {
            JSONObject entry = seededConversions.getJSONObject(i);
            entry.put("month_year", monthYear(monthsAgo(entry.getInt("months_ago"))));
            conversions.add(entry);
        }
        String now = stamp();
        for (String section : SECTIONS) {
            latest.put(section, now);
        }
    }

    /** Strictly increasing, so content added after a fetch is always newer than what it returned. */
    private synchronized String stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(lastStamp));
    }

    /** The first day of the month that many months before this one (after it, when negative). */
    public static Calendar monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -months);
        return calendar;
    }

    private static String monthYear(Calendar calendar) {
        return new SimpleDateFormat("MM/yyyy", Locale.US).format(calendar.getTime());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        paths.add(path);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            JSONObject files = seed.getJSONObject("files");
            if (path.contains("/ws/")) {
                JSONObject answer = answer(path.substring(path.lastIndexOf('/') + 1), request(exchange), exchange);
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (files.has(path.substring(1))) {
                JSONObject file = files.getJSONObject(path.substring(1));
                type = file.getString("type");
                body = file.has("base64") ? Base64.getDecoder().decode(file.getString("base64"))
                        : file.getString("text").getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/app/" + seed.getJSONObject("learning").getString("file_path") + "/")) {
                body = learningFile(path.substring(path.lastIndexOf('/') + 1));
                type = "text/plain; charset=utf-8";
            } else {
                body = null;
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            body = null;
            status = 500;
        }
        if (body == null) {
            status = status == 200 ? 404 : status;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON the app puts URL-encoded in "bulk_data" (its first object when it sends an array). */
    private static Object request(HttpExchange exchange) throws JSONException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !query.startsWith("bulk_data=")) {
            return new JSONObject();
        }
        String bulk = URLDecoder.decode(query.substring("bulk_data=".length()), StandardCharsets.UTF_8);
        if (bulk.startsWith("[{")) {
            return new JSONArray(bulk).getJSONObject(0);
        }
        return bulk;
    }

    /** A form-encoded POST body as an object of its fields. */
    private static JSONObject form(HttpExchange exchange) throws IOException, JSONException {
        JSONObject fields = new JSONObject();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private synchronized JSONObject answer(String name, Object bulk, HttpExchange exchange) throws IOException, JSONException {
        JSONObject in = bulk instanceof JSONObject ? (JSONObject) bulk : new JSONObject();
        JSONObject out = new JSONObject();
        JSONObject data = new JSONObject();
        switch (name) {
            case "set_password.php": {
                JSONObject user = userBy("mobile", in.optString("mobile_no"));
                if (user == null) {
                    data.put("status", "0").put("message", "This mobile number is not registered");
                } else {
                    String pwd = String.format(Locale.US, "%06d", 100000 + random.nextInt(900000));
                    passwords.put(user.getString("user_id"), pwd);
                    JSONObject detail = new JSONObject();
                    for (String key : new String[]{"region", "user_type", "email", "zydus_frontline_id", "zone", "head_quarter", "mobile", "full_name"}) {
                        detail.put(key, user.getString(key));
                    }
                    data.put("status", "1").put("message", "Your password has been sent to your mobile number")
                            .put("user_id", user.getString("user_id")).put("pwd", pwd)
                            .put("user_detail", new JSONArray().put(detail));
                }
                return out.put("data", data);
            }
            case "confirm_password.php": {
                String issued = passwords.get(in.optString("user_id"));
                boolean ok = issued != null && issued.equals(in.optString("pwd"));
                return out.put("data", data.put("status", ok ? "1" : "0").put("message", ok ? "Verified" : "Wrong password"));
            }
            case "update_device.php":
                tokens.put(in.optString("user_id"), in.optString("push_registration_id"));
                return out.put("data", data.put("status", "1"));
            case "update_notifications.php": {
                String[] sent = String.valueOf(bulk).replace("]", "").split(",", -1);
                for (int i = 0; i < SECTIONS.length; i++) {
                    String date = i < sent.length ? sent[i] : "0";
                    out.put(SECTIONS[i], latest.get(SECTIONS[i]).compareTo(date) > 0 ? "1" : "0");
                }
                return out;
            }
            case "news.php":
                return out.put("data", seed.getJSONArray("news")).put("latest_date", latest.get("news_section"));
            case "learning.php": {
                JSONArray items = new JSONArray();
                JSONArray seeded = seed.getJSONObject("learning").getJSONArray("items");
                for (int i = 0; i < seeded.length(); i++) {
                    items.put(pick(seeded.getJSONObject(i), "id", "title", "description", "filename"));
                }
                return out.put("data", items).put("latest_date", latest.get("learning_section"))
                        .put("file_path", seed.getJSONObject("learning").getString("file_path"));
            }
            case "media_events_new.php": {
                for (JSONObject event : events) {
                    data.put(event.getString("id"), eventJson(event));
                }
                return out.put("latest_date", latest.get("media_event_section"))
                        .put("file_path", seed.getJSONObject("events").getString("file_path"))
                        .put("video_file_path", seed.getJSONObject("events").getString("video_file_path"))
                        .put("data", data);
            }
            case "share_event.php": {
                JSONObject event = form(exchange);
                if (event.optString("event_title").length() == 0) {
                    return out.put("data", data.put("status", "0").put("message", "Title is required"));
                }
                event.put("id", String.valueOf(events.size() + 1));
                event.put("images", new JSONArray()).put("videos", new JSONArray());
                events.add(event);
                latest.put("media_event_section", stamp());
                return out.put("data", data.put("status", "1").put("message", "Event shared").put("id", event.getString("id")));
            }
            case "quiz_room.php": {
                JSONObject quiz = seed.getJSONObject("quiz");
                if (quizAnswers.containsKey(in.optString("user_id"))) {
                    return out.put("data", new JSONArray()).put("message", "You have already submitted this quiz");
                }
                return out.put("data", quiz.getJSONArray("questions")).put("latest_date", latest.get("quiz_room_section"))
                        .put("quiz_title", quiz.getString("title"));
            }
            case "quiz_room_submit.php": {
                JSONArray questions = seed.getJSONObject("quiz").getJSONArray("questions");
                JSONArray ids = in.getJSONArray("quiz_id");
                JSONArray answers = in.getJSONArray("ans_id");
                int score = 0;
                for (int i = 0; i < ids.length(); i++) {
                    for (int q = 0; q < questions.length(); q++) {
                        JSONObject question = questions.getJSONObject(q);
                        if (question.getString("quiz_id").equals(ids.get(i).toString())
                                && question.getString("right_answer").equalsIgnoreCase(answers.optString(i))) {
                            score += Integer.parseInt(question.getString("mark"));
                        }
                    }
                }
                quizAnswers.put(in.getString("user_id"), new JSONObject().put("quiz_id", ids).put("ans_id", answers).put("score", score));
                return out.put("data", data.put("status", "1").put("score", score).put("message", "Quiz submitted"));
            }
            case "get_sales_data.php": {
                JSONObject byUser = new JSONObject();
                for (String userId : team(in.optString("user_id"))) {
                    JSONObject user = userBy("user_id", userId);
                    JSONArray rows = new JSONArray();
                    JSONArray sales = seed.getJSONArray("sales");
                    for (int i = 0; i < sales.length(); i++) {
                        JSONObject row = sales.getJSONObject(i);
                        if (row.getString("user_id").equals(userId)) {
                            Calendar month = monthsAgo(row.getInt("months_ago"));
                            rows.put(pick(row, "user_id", "target", "primary_sales", "secondary_sales")
                                    .put("user_type", user.getString("user_type")).put("name", user.getString("full_name"))
                                    .put("hq", user.getString("head_quarter"))
                                    .put("sales_month", String.valueOf(month.get(Calendar.MONTH) + 1))
                                    .put("sales_year", String.valueOf(month.get(Calendar.YEAR))));
                        }
                    }
                    if (rows.length() > 0) {
                        byUser.put(userId, rows);
                    }
                }
                return out.put("latest_date", latest.get("sales_data_section")).put("data", data.put("user_id", byUser));
            }
            case "get_doctor_list.php":
                return out.put("data", data.put("doctor_list", seed.getJSONArray("doctors")));
            case "brands.php":
                return out.put("data", seed.getJSONArray("brands"));
            case "get_brands_list.php":
                return out.put("data", seed.getJSONArray("brand_list"));
            case "conversion_entry.php": {
                if (doctor(in.optString("doctor_id")) == null || !in.optString("rx").matches("\\d+")) {
                    return out.put("data", data.put("status", "0").put("message", "Unknown doctor or rx"));
                }
                conversions.add(in);
                return out.put("data", data.put("status", "1").put("message", "Conversion saved"));
            }
            case "get_conversion_data.php": {
                JSONObject byUser = new JSONObject();
                for (String userId : team(in.optString("user_id"))) {
                    JSONObject user = userBy("user_id", userId);
                    JSONObject months = new JSONObject();
                    for (int ago = 0; ago <= 3; ago++) {
                        String month = monthYear(monthsAgo(ago));
                        JSONObject categories = new JSONObject();
                        for (String category : new String[]{"KBL", "Contributing", "Non Rxer", "Occasional Rxer"}) {
                            int total = 0;
                            for (JSONObject entry : conversions) {
                                JSONObject doctor = doctor(entry.getString("doctor_id"));
                                if (entry.getString("user_id").equals(userId) && entry.getString("month_year").equals(month)
                                        && doctor.getString("category").equals(category)) {
                                    total += Integer.parseInt(entry.getString("rx"));
                                }
                            }
                            categories.put(category, new JSONObject().put("total_rx", String.valueOf(total)));
                        }
                        months.put(month, categories);
                    }
                    byUser.put(userId, new JSONObject().put("user_detail", new JSONObject().put("user_id", userId)
                            .put("user_type", user.getString("user_type")).put("name", user.getString("full_name")))
                            .put("conversion_data", months));
                }
                return out.put("data", data.put("user_id", byUser));
            }
            case "saropedia_request.php":
                saropedia.add(in);
                return out.put("data", data.put("status", "1").put("message", "Request submitted"));
            case "reporting_url.php":
                return out.put("data", seed.getJSONArray("reporting")).put("latest_date", latest.get("reporting_url_section"));
            case "get_target_data.php": {
                JSONObject user = userBy("user_id", in.optString("user_id"));
                if (user == null) {
                    return out.put("status", "0").put("message", "Unknown user");
                }
                JSONObject targets = seed.getJSONObject("targets");
                for (java.util.Iterator<String> it = targets.keys(); it.hasNext(); ) {
                    String offset = it.next();
                    Calendar month = monthsAgo(-Integer.parseInt(offset));
                    JSONArray rows = new JSONArray();
                    JSONArray seeded = targets.getJSONArray(offset);
                    for (int i = 0; i < seeded.length(); i++) {
                        rows.put(new JSONObject(seeded.getJSONObject(i).toString())
                                .put("target_month", String.valueOf(month.get(Calendar.MONTH) + 1))
                                .put("target_year", String.valueOf(month.get(Calendar.YEAR))));
                    }
                    data.put(new SimpleDateFormat("MM-yyyy", Locale.US).format(month.getTime()), rows);
                }
                return out.put("emp_name", user.getString("full_name")).put("data", data);
            }
            case "section_wise_push_data.php":
                return out.put("data", pushData(in.optString("np_type"), in.optString("id")));
            default:
                return out.put("status", "0").put("message", "Unknown service " + name);
        }
    }

    private JSONObject pushData(String type, String id) throws JSONException {
        if (type.equals("1")) {
            JSONObject news = find(seed.getJSONArray("news"), "id", id);
            return pick(news, "title", "date", "description");
        }
        if (type.equals("2")) {
            JSONObject item = find(seed.getJSONObject("learning").getJSONArray("items"), "id", id);
            return pick(item, "title", "filename", "description");
        }
        for (JSONObject event : events) {
            if (event.getString("id").equals(id)) {
                return pick(event, "type", "event_date", "place", "time", "speaker", "chair_person", "description")
                        .put("title", event.getString("event_title"));
            }
        }
        throw new JSONException("No event " + id);
    }

    private JSONObject eventJson(JSONObject event) throws JSONException {
        JSONObject json = pick(event, "id", "event_title", "type", "event_date", "place", "time", "speaker",
                "chair_person", "description", "shared_by", "hq");
        JSONArray files = new JSONArray();
        JSONArray images = event.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            files.put(new JSONObject().put("image_" + (i + 1), images.getString(i)));
        }
        JSONArray videoFiles = new JSONArray();
        JSONArray videos = event.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            videoFiles.put(new JSONObject().put("video_" + (i + 1), videos.getString(i)));
        }
        return json.put("files", files).put("videofiles", videoFiles);
    }

    private byte[] learningFile(String filename) throws JSONException {
        JSONObject item = find(seed.getJSONObject("learning").getJSONArray("items"), "filename", filename);
        return item == null ? null : item.getString("content").getBytes(StandardCharsets.UTF_8);
    }

    /** A manager's team is the users who name them as manager; anyone else sees only themself. */
    private List<String> team(String userId) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("manager").equals(userId)) {
                ids.add(users.getJSONObject(i).getString("user_id"));
            }
        }
        if (ids.isEmpty() && userBy("user_id", userId) != null) {
            ids.add(userId);
        }
        return ids;
    }

    private JSONObject userBy(String key, String value) throws JSONException {
        return find(seed.getJSONArray("users"), key, value);
    }

    private JSONObject doctor(String doctorId) throws JSONException {
        return find(seed.getJSONArray("doctors"), "doctor_id", doctorId);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : keys) {
            json.put(key, from.get(key));
        }
        return json;
    }
}
