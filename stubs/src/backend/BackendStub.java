// BackendStub: a stand-in for the app's own backend server, which can't be had.
// It keeps users, keys, queries, feedback, results and purchases in memory (nothing is saved)
// and reads the content (introduction, current affairs, articles, videos, documents, courses,
// chapters, tests, questions) from stubs/content.json; static files come from stubs/files/.
// forgotPassword sends no mail (there is no mail server here).
// Purchases are made only by tests, through recordPurchase(); there is no endpoint for them.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
    /** Api names that need a valid apiKey in the Authorization header. */
    private static final Set<String> NEEDS_KEY = Set.of("resetPassword", "getCourses", "getSubjects", "getTests",
            "getQuestions", "uploadResult", "getResults", "getPurchases", "query", "getQueries", "chapter");
    private static final int PAGE_SIZE = 10;
    private static BackendStub running;

    private final HttpServer server;
    private final Path dir;
    private final JsonObject content;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> keys = new HashMap<>();
    private final List<Result> results = new ArrayList<>();
    private final List<Query> queries = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private int nextId = 1;

    private static final class User {
        String name, email, mobile, password, apiKey;
    }

    private record Result(int id, String email, int testId, double obtained, int outoff, String sections, String date) {}

    private record Query(int id, String email, String query, String resolution) {}

    private record Purchase(String email, int courseId, String type, String title, int amount, String date) {}

    // ---------------------------------------------------------------- public API

    /** Starts the server on 127.0.0.1:port, or returns the one already running. */
    public static synchronized BackendStub start(int port) {
        if (running == null) {
            try {
                running = new BackendStub(port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (BackendStub.class) {
            server.stop(0);
            if (running == this) running = null;
        }
    }

    /** The only way a purchase is made. type is "syllabus" or "testseries". */
    public synchronized void recordPurchase(String email, int courseId, String type) {
        JsonObject course = find(objects(content.getAsJsonArray("courses")), courseId);
        if (course == null) throw new IllegalArgumentException("No course " + courseId);
        String feeKey = switch (type) {
            case "syllabus" -> "syllabusFee";
            case "testseries" -> "testFee";
            default -> throw new IllegalArgumentException("Unknown purchase type " + type);
        };
        purchases.add(new Purchase(email, courseId, type, course.get("title").getAsString(),
                course.get(feeKey).getAsInt(), today()));
    }

    /** The stored feedback entries (keys: email, concern, concerntype). */
    public synchronized List<Map<String, String>> feedback() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> f : feedback) copy.add(new LinkedHashMap<>(f));
        return copy;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private BackendStub(int port) throws IOException {
        dir = Paths.get(System.getProperty("stub.dir", "stubs"));
        content = JsonParser.parseString(Files.readString(dir.resolve("content.json"), UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                String key = ex.getRequestHeaders().getFirst("Authorization");
                JsonObject answer = api(path.substring(5), parseForm(body), key == null ? "" : key.trim());
                if (answer == null) send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(error(e.toString())).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    /** GET /images/<sub>/<file> and /thumbnails/<sub>/<file>, from stubs/files/. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/", -1); // "", top, sub, file
        Path file = null;
        if (parts.length == 4 && (parts[1].equals("images") || parts[1].equals("thumbnails"))
                && !parts[2].isEmpty() && !parts[3].isEmpty() && !path.contains("..") && !path.contains("\\")) {
            Path base = dir.resolve("files").resolve(parts[1]).toAbsolutePath().normalize();
            Path f = base.resolve(parts[2]).resolve(parts[3]).normalize();
            if (f.startsWith(base) && Files.isRegularFile(f)) file = f;
        }
        if (file == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
        } else {
            String type = path.toLowerCase().endsWith(".png") ? "image/png" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Form body a=1&b=2 (a trailing or doubled '&' is fine), URL-decoded as UTF-8. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a malformed %-escape is kept as it is
        }
    }

    // ---------------------------------------------------------------- API

    /** Answers one api call; null means an unknown api name (404). */
    private synchronized JsonObject api(String name, Map<String, String> p, String key) {
        User u = keys.get(key);
        if (NEEDS_KEY.contains(name) && u == null) return error("Invalid Api key");
        return switch (name) {
            case "register" -> register(p);
            case "login" -> login(p);
            case "forgotPassword" -> findUser(str(p, "username")) == null
                    ? error("No account found for this username")
                    : message("Password reset instructions sent to your registered email");
            case "resetPassword" -> resetPassword(u, p);
            case "getCommon" -> {
                JsonElement html = content.getAsJsonObject("common").get(str(p, "type"));
                yield html == null ? error("Unknown type") : data(html.getAsString());
            }
            case "getIntroduction" -> data(section("introduction").stream()
                    .map(o -> pick(o, "id", "title", "introduction")).toList());
            case "getCurrentAffairs" -> data(newsPage("currentAffairs", intParam(p, "id")));
            case "getArticles" -> data(newsPage("articles", intParam(p, "id")));
            case "getDescription" -> {
                List<JsonObject> all = new ArrayList<>(section("currentAffairs"));
                all.addAll(section("articles"));
                JsonObject item = find(all, intParam(p, "contentId"));
                yield item == null ? error("Content not found") : data(item.get("body").getAsString());
            }
            case "getVideos" -> data(page(section("videos"), o -> o.get("id").getAsInt(), intParam(p, "id"))
                    .stream().map(o -> pick(o, "id", "video_id", "title")).toList());
            case "getDocuments" -> data(section("documents").stream().map(o -> pick(o, "id", "title", "doc")).toList());
            case "getCourses" -> data(section("courses").stream().map(c -> courseRow(u, c)).toList());
            case "getSubjects" -> getSubjects(p);
            case "getChapterDescription" -> {
                JsonObject chapter = find(children(children(section("courses"), "subjects"), "chapters"), intParam(p, "id"));
                yield chapter == null ? error("Chapter not found") : data(chapter.get("body").getAsString());
            }
            case "getTests" -> {
                JsonObject course = find(section("courses"), intParam(p, "id"));
                yield course == null ? error("Course not found") : data(objects(course.getAsJsonArray("tests"))
                        .stream().map(t -> pick(t, "id", "title", "time", "answerKey")).toList());
            }
            case "getQuestions" -> {
                JsonObject test = find(allTests(), intParam(p, "id"));
                yield test == null ? error("Test not found") : data(objects(test.getAsJsonArray("questions")).stream()
                        .map(q -> pick(q, "id", "section", "question", "optionA", "optionB", "optionC", "optionD",
                                "correct", "mark")).toList());
            }
            case "uploadResult" -> uploadResult(u, p);
            case "getResults" -> data(page(results.stream().filter(r -> r.email.equals(u.email)).toList(),
                    Result::id, intParam(p, "id")).stream().map(this::resultRow).toList());
            case "getPurchases" -> data(purchases.stream().filter(b -> b.email.equalsIgnoreCase(u.email))
                    .map(b -> obj("title", b.title, "type", b.type, "amount", b.amount, "date", b.date)).toList());
            case "query" -> {
                if (str(p, "query").isBlank()) yield error("Please enter your query");
                queries.add(new Query(nextId++, u.email, str(p, "query"), ""));
                yield message("Your query has been submitted");
            }
            case "getQueries" -> data(page(queries.stream().filter(q -> q.email.equals(u.email)).toList(),
                    Query::id, intParam(p, "id")).stream().map(q -> obj("id", q.id, "query", q.query, "resolution", q.resolution)).toList());
            case "chapter" -> { // the app posts its feedback here
                if (str(p, "concern").isBlank()) yield error("Please enter your feedback");
                Map<String, String> f = new LinkedHashMap<>();
                f.put("email", u.email);
                f.put("concern", str(p, "concern"));
                f.put("concerntype", str(p, "concerntype"));
                feedback.add(f);
                yield message("Thank you for your feedback");
            }
            default -> null;
        };
    }

    private JsonObject register(Map<String, String> p) {
        String name = str(p, "name"), email = str(p, "email").trim(), mobile = str(p, "mobile").trim();
        String password = str(p, "password");
        if (name.isBlank() || email.isEmpty() || mobile.isEmpty() || password.isEmpty())
            return error("All fields are required");
        if (findUser(email) != null || findUser(mobile) != null) return error("Email or mobile already registered");
        User u = new User();
        u.name = name;
        u.email = email;
        u.mobile = mobile;
        u.password = password;
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        u.apiKey = HexFormat.of().formatHex(bytes); // 32 hex chars
        users.add(u);
        keys.put(u.apiKey, u);
        return userAnswer(u);
    }

    private JsonObject login(Map<String, String> p) {
        User u = findUser(str(p, "username"));
        if (u == null || !u.password.equals(str(p, "password"))) return error("Invalid username or password");
        return userAnswer(u); // one key per user, kept from registration
    }

    private JsonObject resetPassword(User u, Map<String, String> p) {
        if (!u.password.equals(str(p, "old"))) return error("Current password is incorrect");
        if (str(p, "new").isEmpty()) return error("New password cannot be empty");
        u.password = str(p, "new");
        return message("Password changed successfully");
    }

    private JsonObject getSubjects(Map<String, String> p) {
        JsonObject course = find(section("courses"), intParam(p, "id"));
        if (course == null) return error("Course not found");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : objects(course.getAsJsonArray("subjects"))) {
            JsonObject row = pick(s, "id", "title");
            JsonArray chapters = new JsonArray();
            objects(s.getAsJsonArray("chapters")).forEach(c -> chapters.add(pick(c, "id", "title", "doc")));
            row.add("chapters", chapters);
            rows.add(row);
        }
        return data(rows);
    }

    private JsonObject uploadResult(User u, Map<String, String> p) {
        int testId = intParam(p, "id");
        if (find(allTests(), testId) == null) return error("Test not found");
        double obtained;
        int outoff;
        try {
            obtained = Double.parseDouble(str(p, "obtained").trim());
            outoff = (int) Math.round(Double.parseDouble(str(p, "outoff").trim()));
        } catch (NumberFormatException e) {
            return error("Invalid marks");
        }
        Result r = new Result(nextId++, u.email, testId, obtained, outoff, str(p, "sections"), today());
        results.add(r);
        return obj("error", false, "rank", rank(r));
    }

    /** 1 + the number of other results of the same test with strictly more marks. */
    private int rank(Result r) {
        return 1 + (int) results.stream()
                .filter(x -> x.testId == r.testId && x.id != r.id && x.obtained > r.obtained).count();
    }

    private JsonObject resultRow(Result r) {
        JsonObject test = find(allTests(), r.testId);
        return obj("id", r.id, "title", test == null ? "" : test.get("title").getAsString(), "datedOn", r.date,
                "total", r.obtained + " / " + r.outoff, "rank", rank(r), "section", r.sections);
    }

    private JsonObject courseRow(User u, JsonObject c) {
        JsonObject o = pick(c, "id", "title", "testFee", "syllabusFee");
        int id = c.get("id").getAsInt();
        o.addProperty("testFeePaid", paid(u, id, "testseries"));
        o.addProperty("syllabusFeePaid", paid(u, id, "syllabus"));
        return o;
    }

    private boolean paid(User u, int courseId, String type) {
        return purchases.stream().anyMatch(b -> b.email.equalsIgnoreCase(u.email) && b.courseId == courseId
                && b.type.equals(type));
    }

    /** A page of current affairs or articles; bodies are fetched separately via getDescription. */
    private List<JsonObject> newsPage(String sectionName, int before) {
        return page(section(sectionName), o -> o.get("id").getAsInt(), before).stream().map(o -> {
            JsonObject row = pick(o, "id", "heading", "date", "image");
            row.addProperty("description", "");
            return row;
        }).toList();
    }

    /** Newest first, 10 a page; before = 0 gives the first page, else the items with a smaller id. */
    private static <T> List<T> page(List<T> all, ToIntFunction<T> id, int before) {
        return all.stream().filter(x -> before <= 0 || id.applyAsInt(x) < before)
                .sorted(Comparator.comparingInt(id).reversed()).limit(PAGE_SIZE).toList();
    }

    // ---------------------------------------------------------------- helpers

    private User findUser(String username) {
        String name = username.trim();
        if (name.isEmpty()) return null;
        for (User u : users) if (u.email.equalsIgnoreCase(name) || u.mobile.equals(name)) return u;
        return null;
    }

    private List<JsonObject> section(String name) {
        return objects(content.getAsJsonArray(name));
    }

    private List<JsonObject> allTests() {
        return children(section("courses"), "tests");
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static List<JsonObject> children(List<JsonObject> parents, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject parent : parents) list.addAll(objects(parent.getAsJsonArray(key)));
        return list;
    }

    private static JsonObject find(List<JsonObject> items, int id) {
        for (JsonObject o : items) if (o.get("id").getAsInt() == id) return o;
        return null;
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.add(f, from.get(f) == null ? new JsonPrimitive("") : from.get(f).deepCopy());
        return o;
    }

    private static String str(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static int intParam(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String today() {
        return LocalDate.now().toString(); // yyyy-MM-dd
    }

    private static JsonObject userAnswer(User u) {
        return obj("error", false, "apiKey", u.apiKey, "name", u.name, "email", u.email, "mobile", u.mobile);
    }

    /** A JSON object from key, value, key, value...; values are JSON elements, numbers, booleans or strings. */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject data(String html) {
        return obj("error", false, "data", html);
    }

    private static JsonObject data(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return obj("error", false, "data", array);
    }

    private static JsonObject message(String text) {
        return obj("error", false, "message", text);
    }

    private static JsonObject error(String text) {
        return obj("error", true, "message", text);
    }
}
