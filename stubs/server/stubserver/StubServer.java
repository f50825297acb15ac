// Stand-in for the app's server (the back end Fangyicai talks to): a small HTTP server that works on its own
// data in memory, seeded from stubs/server/seed.json on every start. Run it with main() or start(port) in tests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String[] STATES = {"wait", "going", "complete"};
    private static final String[] STATE_KEYS = {"NotSurvey", "InSurvey", "HaveSurvey"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> user_name
    private final Map<String, String[]> captchas = new HashMap<>();  // captcha_id -> {user_name, code}
    private final Map<String, String> lastCodes = new HashMap<>();   // user_name -> last code "sent"
    private final Random random = new Random();
    private int nextId;
    private HttpServer server;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("StubServer listening on http://localhost:" + s.getPort());
    }

    /** Starts a server on the port (0 = any free port) with a fresh copy of the seed data. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(readSeed());
        s.server = HttpServer.create(new InetSocketAddress(port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        final StubServer self = s;
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                self.handle(ex);
            }
        });
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last verification code "sent" to a user (what the console shows), or null. */
    public synchronized String lastCode(String userName) {
        return lastCodes.get(userName);
    }

    /** The live data (users, estates, tasks, buildings, rooms, messages, feedbacks, ...), as the seed names it. */
    public JsonObject data() {
        return db;
    }

    private StubServer(String seed) {
        db = new JsonParser().parse(seed).getAsJsonObject();
        JsonObject seedFiles = db.getAsJsonObject("files");
        for (Map.Entry<String, JsonElement> e : seedFiles.entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        db.remove("files");
        // Seeded tasks carry a day offset from today, so the statistics always have data.
        for (JsonObject t : all("tasks")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, t.get("day").getAsInt());
            t.addProperty("date", day(c));
            t.remove("day");
        }
        String[][] ids = {{"estates", "houses_id"}, {"tasks", "task_id"}, {"buildings", "build_id"}, {"rooms", "room_id"}};
        for (String[] id : ids) {
            for (JsonObject o : all(id[0])) {
                nextId = Math.max(nextId, Integer.parseInt(str(o, id[1])));
            }
        }
    }

    private static String readSeed() throws IOException {
        return new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), UTF8);
    }

    // ---------------------------------------------------------------- HTTP

    private static class Req {
        String path;
        String host;
        String token;
        Map<String, String> params = new HashMap<>();
        List<String[]> fileNames = new ArrayList<>();   // {field name, file name}
        List<byte[]> fileBytes = new ArrayList<>();
    }

    private static class Fail extends Exception {
        Fail(String msg) {
            super(msg);
        }
    }

    private static class Reply {
        int status = 200;
        String type;
        byte[] body;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.token = ex.getRequestHeaders().getFirst("Token");
            parseForm(ex.getRequestURI().getRawQuery(), r);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, UTF8), r);
            }
            synchronized (this) {
                reply = dispatch(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(fail(e.toString()));
            reply.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static void parseForm(String s, Req r) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req r) throws IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) {
            return;
        }
        byte[] delim = ("--" + m.group(1)).getBytes(UTF8);
        byte[] crlf2 = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headEnd = indexOf(body, crlf2, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            Matcher star = Pattern.compile("filename\\*=(?:UTF-8|utf-8)''([^;\\r\\n]+)").matcher(head);
            if (star.find()) {
                fileName = URLDecoder.decode(star.group(1), "UTF-8");
            }
            if (fileName != null) {
                r.fileNames.add(new String[]{name, fileName});
                r.fileBytes.add(content);
            } else if (name != null) {
                r.params.put(name, new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private Reply dispatch(Req r) {
        String p = r.path;
        if (p.equals("/api/area_provincial_city_county.json")) {
            return new Reply("application/json; charset=utf-8", gson.toJson(db.get("areas")).getBytes(UTF8));
        }
        if (p.startsWith("/business/") && p.endsWith(".html")) {
            JsonObject pages = db.getAsJsonObject("pages");
            String name = p.substring("/business/".length());
            if (pages.has(name)) {
                return new Reply("text/html; charset=utf-8", pages.get(name).getAsString().getBytes(UTF8));
            }
        }
        byte[] file = files.get(p.replaceFirst("^/+", ""));
        if (file != null) {
            return new Reply(p.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : p.endsWith(".png") ? "image/png" : "image/jpeg", file);
        }
        try {
            JsonObject out = call(r, p);
            if (out == null) {
                Reply notFound = json(fail("接口不存在: " + p));
                notFound.status = 404;
                return notFound;
            }
            return json(out);
        } catch (Fail f) {
            return json(fail(f.getMessage()));
        }
    }

    private Reply json(JsonObject o) {
        return new Reply("application/json; charset=utf-8", gson.toJson(o).getBytes(UTF8));
    }

    private JsonObject call(Req r, String p) throws Fail {
        // These work without a logged-in user (the login screen and its forgotten password).
        if (p.equals("/login")) {
            return login(r);
        } else if (p.equals("/getVerificationCode")) {
            return getVerificationCode(r);
        } else if (p.equals("/changePassword")) {
            return changePassword(r);
        } else if (p.equals("/checkforUpdate")) {
            return checkforUpdate(r);
        }
        String userName = tokens.get(r.token);
        if (userName == null) {
            throw new Fail("登录已失效,请重新登录");
        }
        JsonObject user = find("users", "user_name", userName);
        switch (p) {
            case "/logout":
                return logout(r, user);
            case "/me":
                return me(user);
            case "/uploadHeadImage":
                return uploadHeadImage(r, user);
            case "/messageList":
                return messageList(r, user);
            case "/ideaFeedbackOptional":
                return list(db.getAsJsonArray("feedback_options"));
            case "/ideaFeedBack":
                return ideaFeedBack(r, user);
            case "/business/loadHouses":
                return loadHouses(r, user);
            case "/business/housesList":
                return housesList(r, user);
            case "/business/houseRevoked":
                return houseRevoked(r, user);
            case "/business/revokeHouseTask":
                return revokeHouseTask(r, user);
            case "/business/updateStatus":
                return updateStatus(r, user);
            case "/business/addHouses":
                return addHouses(r, user);
            case "/business/loadExplored":
                return loadExplored(r);
            case "/business/uploadHousesDetail":
                return uploadHousesDetail(r);
            case "/business/loadExploringBuildings":
                return loadExploringBuildings(r);
            case "/business/buildingDetail":
                return buildingDetail(r);
            case "/business/addBuilding":
                return addBuilding(r);
            case "/business/loadExploringRooms":
                return loadExploringRooms(r);
            case "/business/roomDetail":
                return roomDetail(r);
            case "/business/addRoom":
                return addRoom(r);
            case "/business/uploadImage":
                return uploadImage(r);
            case "/business/statisticalOfSingle":
                return statisticalOfSingle(r, user);
            case "/business/statisticalOfBoss":
                return statisticalOfBoss(r, user);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- accounts

    private JsonObject login(Req r) throws Fail {
        JsonObject user = find("users", "user_name", need(r, "user_name"));
        if (user == null || !str(user, "password").equalsIgnoreCase(need(r, "password"))) {
            throw new Fail("用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "user_name"));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("uid", str(user, "uid"));
        JsonObject o = ok("登录成功");
        o.add("data", data);
        return o;
    }

    private JsonObject logout(Req r, JsonObject user) throws Fail {
        if (!need(r, "uid").equals(str(user, "uid"))) {
            throw new Fail("用户信息不符");
        }
        tokens.remove(r.token);
        return ok("注销成功");
    }

    private JsonObject getVerificationCode(Req r) throws Fail {
        String type = need(r, "type");
        if (!type.equals("forget") && !type.equals("update")) {
            throw new Fail("类型错误");
        }
        String userName = need(r, "user_name");
        if (find("users", "user_name", userName) == null) {
            throw new Fail("用户不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String id = newId();
        captchas.put(id, new String[]{userName, code});
        lastCodes.put(userName, code);
        // The SMS gateway is a host: the code is "sent" to the console.
        System.out.println("verification code for " + userName + ": " + code);
        JsonObject data = new JsonObject();
        data.addProperty("captcha_id", id);
        JsonObject o = ok("验证码已发送");
        o.add("data", data);
        return o;
    }

    private JsonObject changePassword(Req r) throws Fail {
        String userName = need(r, "user_name");
        String[] c = captchas.get(need(r, "captcha_id"));
        if (c == null || !c[0].equals(userName) || !c[1].equals(need(r, "captcha"))) {
            throw new Fail("验证码错误");
        }
        String pass = need(r, "newpassword");
        captchas.remove(r.params.get("captcha_id"));
        find("users", "user_name", userName).addProperty("password", pass.toLowerCase());
        return ok("修改成功");
    }

    private JsonObject checkforUpdate(Req r) throws Fail {
        need(r, "name");
        JsonObject v = db.getAsJsonObject("version").deepCopy();
        String url = str(v, "install_url");
        if (url.startsWith("/")) {
            v.addProperty("install_url", "http://" + r.host + url);
        }
        JsonObject o = ok("成功");
        o.add("data", v);
        return o;
    }

    private JsonObject me(JsonObject user) {
        int unread = 0;
        for (JsonObject m : all("messages")) {
            if (str(m, "user").equals(str(user, "user_name")) && !m.get("message_status").getAsBoolean()) {
                unread++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("header", str(user, "header"));
        data.addProperty("name", str(user, "name"));
        data.addProperty("message_count", unread);
        JsonObject o = ok("成功");
        o.add("data", data);
        return o;
    }

    private JsonObject uploadHeadImage(Req r, JsonObject user) throws Fail {
        if (r.fileBytes.isEmpty()) {
            throw new Fail("没有上传图片");
        }
        String path = storeFile(r.fileNames.get(0)[1], r.fileBytes.get(0));
        user.addProperty("header", path);
        JsonObject data = new JsonObject();
        data.addProperty("header", path);
        JsonObject o = ok("上传成功");
        o.add("data", data);
        return o;
    }

    private JsonObject messageList(Req r, JsonObject user) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : all("messages")) {
            if (str(m, "user").equals(str(user, "user_name"))) {
                JsonObject row = m.deepCopy();
                row.remove("user");
                rows.add(row);
            }
        }
        return list(page(rows, r));
    }

    private JsonObject ideaFeedBack(Req r, JsonObject user) throws Fail {
        String content = need(r, "content");
        String items = need(r, "chooseItems");
        JsonArray chosen = new JsonArray();
        for (String num : items.split("\\|")) {
            if (num.isEmpty()) {
                continue;
            }
            if (find("feedback_options", "message_num", num) == null) {
                throw new Fail("反馈选项不存在");
            }
            chosen.add(num);
        }
        JsonObject f = new JsonObject();
        f.addProperty("user", str(user, "user_name"));
        f.addProperty("content", content);
        f.add("chooseItems", chosen);
        f.addProperty("date", day(Calendar.getInstance()));
        db.getAsJsonArray("feedbacks").add(f);
        return ok("提交成功");
    }

    // ---------------------------------------------------------------- tasks

    /** The user's tasks in a state, in the order they were stored. */
    private List<JsonObject> tasksOf(JsonObject user, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all("tasks")) {
            if (str(t, "user").equals(str(user, "user_name")) && (type == null || str(t, "type").equals(type))) {
                out.add(t);
            }
        }
        return out;
    }

    private JsonObject taskRow(JsonObject t) {
        JsonObject e = find("estates", "houses_id", str(t, "houses_id"));
        JsonObject row = new JsonObject();
        row.addProperty("task_id", str(t, "task_id"));
        row.addProperty("houses_id", str(e, "houses_id"));
        row.addProperty("houses_name", str(e, "houses_name"));
        row.addProperty("administrative_region", str(e, "administrative_region"));
        row.addProperty("area_name", str(e, "area_name"));
        row.addProperty("latitude", str(e, "latitude"));
        row.addProperty("build_count", count("buildings", "houses_id", str(e, "houses_id")));
        row.addProperty("houses_image_count", e.getAsJsonArray("images").size());
        return row;
    }

    private JsonObject loadHouses(Req r, JsonObject user) throws Fail {
        String type = need(r, "type");
        if (!Arrays.asList(STATES).contains(type)) {
            throw new Fail("任务类型错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tasksOf(user, type)) {
            rows.add(taskRow(t));
        }
        return list(page(rows, r));
    }

    private JsonObject housesList(Req r, JsonObject user) throws Fail {
        String key = need(r, "key");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tasksOf(user, null)) {
            JsonObject e = find("estates", "houses_id", str(t, "houses_id"));
            if (Arrays.asList(STATES).contains(str(t, "type")) && str(e, "houses_name").contains(key)) {
                JsonObject row = taskRow(t);
                row.addProperty("type", str(t, "type"));
                rows.add(row);
            }
        }
        return list(page(rows, r));
    }

    private JsonObject houseRevoked(Req r, JsonObject user) throws Fail {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : tasksOf(user, "revoked")) {
            JsonObject row = taskRow(t);
            row.addProperty("build_count", row.get("build_count").getAsInt() + "");
            row.addProperty("houses_location", str(row, "latitude").isEmpty() ? "未定位" : "已定位");
            row.remove("latitude");
            rows.add(row);
        }
        return list(page(rows, r));
    }

    private JsonObject userTask(Req r, JsonObject user) throws Fail {
        JsonObject t = find("tasks", "task_id", need(r, "task_id"));
        if (t == null || !str(t, "user").equals(str(user, "user_name"))) {
            throw new Fail("任务不存在");
        }
        return t;
    }

    private JsonObject revokeHouseTask(Req r, JsonObject user) throws Fail {
        JsonObject t = userTask(r, user);
        if (!str(t, "type").equals("going")) {
            throw new Fail("只能删除查勘中的任务");
        }
        t.addProperty("type", "revoked");
        t.addProperty("date", day(Calendar.getInstance()));
        return ok("删除成功");
    }

    private JsonObject updateStatus(Req r, JsonObject user) throws Fail {
        JsonObject t = userTask(r, user);
        String status = need(r, "status");
        String from = status.equals("0") ? "wait" : status.equals("1") ? "going" : null;
        if (from == null) {
            throw new Fail("状态参数错误");
        }
        if (!str(t, "type").equals(from)) {
            throw new Fail("任务状态不符,无法操作");
        }
        t.addProperty("type", status.equals("0") ? "going" : "complete");
        t.addProperty("date", day(Calendar.getInstance()));
        return ok("操作成功");
    }

    private JsonObject addHouses(Req r, JsonObject user) throws Fail {
        String name = need(r, "houses_name");
        String type = need(r, "houses_type");
        String code = need(r, "area_code");
        if (name.isEmpty()) {
            throw new Fail("楼盘名不能为空");
        }
        String region = null;
        for (JsonElement prov : db.getAsJsonArray("areas")) {
            for (JsonElement city : prov.getAsJsonObject().getAsJsonArray("city")) {
                for (JsonElement county : city.getAsJsonObject().getAsJsonArray("county")) {
                    if (str(county.getAsJsonObject(), "areacode").equals(code)) {
                        region = str(county.getAsJsonObject(), "title");
                    }
                }
            }
        }
        if (region == null) {
            throw new Fail("行政区不存在");
        }
        JsonObject e = new JsonObject();
        e.addProperty("houses_id", newId());
        e.addProperty("houses_name", name);
        e.addProperty("houses_type", type);
        e.addProperty("area_code", code);
        e.addProperty("administrative_region", region);
        e.addProperty("area_name", "");
        e.addProperty("latitude", "");
        e.addProperty("longitude", "");
        e.add("images", new JsonArray());
        db.getAsJsonArray("estates").add(e);
        JsonObject t = new JsonObject();
        t.addProperty("task_id", newId());
        t.addProperty("houses_id", str(e, "houses_id"));
        t.addProperty("user", str(user, "user_name"));
        t.addProperty("type", "going");
        t.addProperty("date", day(Calendar.getInstance()));
        db.getAsJsonArray("tasks").add(t);
        return ok("创建成功");
    }

    // ---------------------------------------------------------------- estates, buildings, rooms

    private JsonObject estate(Req r) throws Fail {
        JsonObject e = find("estates", "houses_id", need(r, "houses_id"));
        if (e == null) {
            throw new Fail("楼盘不存在");
        }
        return e;
    }

    private JsonObject building(Req r) throws Fail {
        JsonObject b = find("buildings", "build_id", need(r, "build_id"));
        if (b == null) {
            throw new Fail("楼栋不存在");
        }
        return b;
    }

    /** Copies every posted param but the ids onto the stored record; an empty location keeps the stored one. */
    private static void putFields(JsonObject target, Req r, String... skip) {
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            String k = p.getKey();
            if (Arrays.asList(skip).contains(k) || k.equals("images")
                    || ((k.equals("latitude") || k.equals("longitude")) && p.getValue().isEmpty())) {
                continue;
            }
            target.addProperty(k, p.getValue());
        }
    }

    /** A stored record as a detail answer: its fields, the int fields as numbers, pictures under imagesKey. */
    private static JsonObject detail(JsonObject stored, String imagesKey, String countKey, String... intKeys) {
        JsonObject d = stored.deepCopy();
        d.remove("images");
        for (String k : intKeys) {
            d.addProperty(k, toInt(str(stored, k)));
        }
        d.add(imagesKey, stored.getAsJsonArray("images").deepCopy());
        d.addProperty(countKey, stored.getAsJsonArray("images").size());
        return d;
    }

    private JsonObject loadExplored(Req r) throws Fail {
        JsonObject e = estate(r);
        JsonObject d = detail(e, "houses_images_array", "houses_image_count", "total_builds", "total_room");
        d.addProperty("build_count", count("buildings", "houses_id", str(e, "houses_id")));
        JsonObject o = ok("成功");
        o.add("data", d);
        return o;
    }

    private JsonObject uploadHousesDetail(Req r) throws Fail {
        putFields(estate(r), r, "houses_id");
        return ok("上传成功");
    }

    private JsonObject loadExploringBuildings(Req r) throws Fail {
        JsonObject e = estate(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : all("buildings")) {
            if (str(b, "houses_id").equals(str(e, "houses_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("build_id", str(b, "build_id"));
                row.addProperty("build_name", str(b, "build_name"));
                row.addProperty("latitude", str(b, "latitude"));
                row.addProperty("room_count", count("rooms", "build_id", str(b, "build_id")));
                row.addProperty("build_image_count", b.getAsJsonArray("images").size());
                rows.add(row);
            }
        }
        return list(page(rows, r));
    }

    private JsonObject buildingDetail(Req r) throws Fail {
        JsonObject o = ok("成功");
        o.add("data", detail(building(r), "build_images", "build_image_count", "build_total_storey"));
        return o;
    }

    private JsonObject addBuilding(Req r) throws Fail {
        String id = r.params.get("build_id");
        if (id != null && !id.isEmpty()) {
            putFields(building(r), r, "build_id", "houses_id");
            return ok("上传成功");
        }
        JsonObject e = estate(r);
        JsonObject b = new JsonObject();
        b.addProperty("build_id", newId());
        b.addProperty("houses_id", str(e, "houses_id"));
        b.addProperty("latitude", "");
        b.addProperty("longitude", "");
        b.add("images", new JsonArray());
        putFields(b, r, "build_id", "houses_id");
        db.getAsJsonArray("buildings").add(b);
        return ok("创建成功");
    }

    private JsonObject loadExploringRooms(Req r) throws Fail {
        JsonObject b = building(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject room : all("rooms")) {
            if (str(room, "build_id").equals(str(b, "build_id"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"room_id", "at_room_num", "start_storey", "room_orientation", "room_use"}) {
                    row.addProperty(k, str(room, k));
                }
                rows.add(row);
            }
        }
        return list(page(rows, r));
    }

    private JsonObject room(Req r) throws Fail {
        JsonObject room = find("rooms", "room_id", need(r, "room_id"));
        if (room == null) {
            throw new Fail("房号不存在");
        }
        return room;
    }

    private JsonObject roomDetail(Req r) throws Fail {
        JsonObject o = ok("成功");
        o.add("data", room(r).deepCopy());
        return o;
    }

    private JsonObject addRoom(Req r) throws Fail {
        String id = r.params.get("room_id");
        if (id != null && !id.isEmpty()) {
            putFields(room(r), r, "room_id", "build_id");
            return ok("提交成功");
        }
        JsonObject b = building(r);
        JsonObject room = new JsonObject();
        room.addProperty("room_id", newId());
        room.addProperty("build_id", str(b, "build_id"));
        putFields(room, r, "room_id", "build_id");
        db.getAsJsonArray("rooms").add(room);
        return ok("提交成功");
    }

    /** Pictures go to the estate or building with that id (ids are unique across both). */
    private JsonObject uploadImage(Req r) throws Fail {
        String id = need(r, "id");
        JsonObject target = find("estates", "houses_id", id);
        if (target == null) {
            target = find("buildings", "build_id", id);
        }
        if (target == null) {
            throw new Fail("楼盘或楼栋不存在");
        }
        for (int i = 0; i < r.fileBytes.size(); i++) {
            JsonObject img = new JsonObject();
            img.addProperty("imgUrl", storeFile(r.fileNames.get(i)[1], r.fileBytes.get(i)));
            img.addProperty("imgName", r.fileNames.get(i)[1]);
            target.getAsJsonArray("images").add(img);
        }
        return ok("上传成功");
    }

    private String storeFile(String fileName, byte[] bytes) {
        int dot = fileName.lastIndexOf('.');
        String path = "img/" + newId() + (dot < 0 ? ".png" : fileName.substring(dot));
        files.put(path, bytes);
        return path;
    }

    // ---------------------------------------------------------------- statistics

    /** The user's tasks (wait/going/complete) dated within today ("1"), this week ("2") or this month ("3"). */
    private List<JsonObject> window(Req r, JsonObject user) throws Fail {
        String timeType = need(r, "timeType");
        Calendar c = Calendar.getInstance();
        String today = day(c);
        if (timeType.equals("2")) {
            // back to this week's Monday (Sunday counts as the week's last day)
            c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (timeType.equals("3")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else if (!timeType.equals("1")) {
            throw new Fail("统计类型错误");
        }
        String from = day(c);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tasksOf(user, null)) {
            String d = str(t, "date");
            if (Arrays.asList(STATES).contains(str(t, "type")) && d.compareTo(from) >= 0 && d.compareTo(today) <= 0) {
                out.add(t);
            }
        }
        return out;
    }

    private static JsonObject counts(List<JsonObject> tasks) {
        JsonObject o = new JsonObject();
        int[] n = new int[3];
        for (JsonObject t : tasks) {
            n[Arrays.asList(STATES).indexOf(str(t, "type"))]++;
        }
        for (int i = 0; i < 3; i++) {
            o.addProperty(STATE_KEYS[i], n[i]);
        }
        return o;
    }

    private JsonObject statisticalOfSingle(Req r, JsonObject user) throws Fail {
        List<JsonObject> tasks = window(r, user);
        TreeMap<String, List<JsonObject>> byDate = new TreeMap<>();
        for (JsonObject t : tasks) {
            if (!byDate.containsKey(str(t, "date"))) {
                byDate.put(str(t, "date"), new ArrayList<JsonObject>());
            }
            byDate.get(str(t, "date")).add(t);
        }
        JsonArray rows = new JsonArray();
        for (String d : byDate.descendingKeySet()) {
            JsonObject row = counts(byDate.get(d));
            row.addProperty("Date", d);
            rows.add(row);
        }
        JsonObject data = counts(tasks);
        data.addProperty("AllCount", tasks.size());
        data.add("surveyArray", rows);
        JsonObject o = ok("成功");
        o.add("data", data);
        return o;
    }

    /** The team of the boss (the caller, or the caller's boss): totals and one row per surveyor. */
    private JsonObject statisticalOfBoss(Req r, JsonObject user) throws Fail {
        String boss = str(user, "boss").isEmpty() ? str(user, "user_name") : str(user, "boss");
        List<JsonObject> all = new ArrayList<>();
        JsonArray rows = new JsonArray();
        for (JsonObject member : all("users")) {
            if (str(member, "boss").equals(boss)) {
                List<JsonObject> tasks = window(r, member);
                all.addAll(tasks);
                JsonObject row = counts(tasks);
                row.addProperty("exploer_name", str(member, "name"));
                row.addProperty("exploer_imgeUrl", str(member, "header"));
                rows.add(row);
            }
        }
        JsonObject data = counts(all);
        data.addProperty("AllCount", all.size());
        data.add("surveyArray", rows);
        JsonObject o = ok("成功");
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private List<JsonObject> all(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : all(name)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private int count(String name, String key, String value) {
        int n = 0;
        for (JsonObject o : all(name)) {
            if (str(o, key).equals(value)) {
                n++;
            }
        }
        return n;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String need(Req r, String name) throws Fail {
        String v = r.params.get(name);
        if (v == null) {
            throw new Fail("缺少参数" + name);
        }
        return v;
    }

    private static JsonArray page(List<JsonObject> rows, Req r) throws Fail {
        int size;
        int page;
        try {
            size = Integer.parseInt(need(r, "size"));
            page = Integer.parseInt(need(r, "page"));
        } catch (NumberFormatException e) {
            throw new Fail("分页参数错误");
        }
        if (size < 1 || page < 1) {
            throw new Fail("分页参数错误");
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 100);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject list(JsonArray datas) {
        JsonObject o = ok("成功");
        o.add("datas", datas);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 101);
        o.addProperty("msg", msg);
        return o;
    }
}
