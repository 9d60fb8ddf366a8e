/*
 * Stand-in for the app's HTTP server, which can't be had here; a small working replacement for it.
 * It serves every AppApi path (POST, JSON body, or multipart for /api/file/add) with replies of the
 * form {"code":0,"msg":"...","data":...} (code 0 = success, 1 = failure, -2 = session expired),
 * files uploaded to /api/file/add under /image/<name>, and the privacy and user-agreement pages.
 * Data lives in memory per instance and is seeded from seed.json (course types, courses and steps,
 * the dangerous-app list, common phone numbers by province and city). The SMS code that sendcode
 * makes is printed to System.out instead of being sent. Run: java stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    public static final int PORT = 8765;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The only paths that work without a session token. */
    private static final Set<String> OPEN = Set.of(
            "/api/user/sendcode", "/api/user/loginbysmscode", "/api/user/getui_login");
    private static final Pattern PHONE = Pattern.compile("\\+?\\d{5,20}");
    private static final int MAX_LOCATIONS = 100;

    // Shapes as the app's model classes read them (Gson writes the field names).
    static final class User { String id, username, nickname, headerurl; int type; }
    record UserResponse(String token, User data) {}
    record Contact(int id, String username, String phone) {}
    record Location(double lat, double lng, long time) {}
    record Course(int id, String title, String icon, String content) {}
    record DangerousApp(String packagename) {}
    record PhoneMenu(String name, String phone) {}
    record UploadFile(String name, String url) {}
    record Common(String province, String city, PhoneMenu menu) {}
    record Bind(String parentId, String childId) {}

    /** Ends a call with a non-zero code and a message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
        Fail(String msg) { this(1, msg); }
    }

    /** One API call: the parsed JSON body, the caller (null on the open paths without a token). */
    private record Req(JsonObject body, User user, HttpExchange exchange, byte[] raw) {}
    private interface Api { Object call(Req r) throws IOException; }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Api> apis = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // Stored data (guarded by this).
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // token -> user id
    private final Map<String, String> codes = new HashMap<>();      // phone -> last SMS code
    private final List<Bind> binds = new ArrayList<>();
    private final Map<String, List<Contact>> contacts = new HashMap<>();    // user id -> contacts
    private final Map<String, List<Location>> locations = new HashMap<>();  // user id -> latest first
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private int nextUserId = 1, nextContactId = 1;

    // Seeded data.
    private final List<Course> courseTypes = new ArrayList<>();
    private final Map<Integer, List<Course>> courses = new HashMap<>(), steps = new HashMap<>();
    private final List<DangerousApp> dangerousApps = new ArrayList<>();
    private final List<Common> commons = new ArrayList<>();
    private final Set<String> icons = new HashSet<>();
    private final Map<String, byte[]> iconPngs = new HashMap<>();

    private StubServer(int port) throws IOException {
        seed(loadSeed());
        apis.put("/api/user/sendcode", this::sendCode);
        apis.put("/api/user/loginbysmscode", this::loginBySmsCode);
        apis.put("/api/user/getui_login", this::getuiLogin);
        apis.put("/api/user/bindbyuserphone", this::bind);
        apis.put("/api/user/findbindparent", r -> bound(id(r, "childid", "userid"), false));
        apis.put("/api/user/findbindchild", r -> bound(id(r, "parentid", "userid"), true));
        apis.put("/api/user/unbind", this::unbind);
        apis.put("/api/user/changeuserinfo", this::changeUserInfo);
        apis.put("/api/user/changeusername", this::changeUserType);
        apis.put("/api/file/add", this::fileAdd);
        apis.put("/api/location/add", this::addLocation);
        apis.put("/api/location/get", this::getLocation);
        apis.put("/api/user/addContact", this::addContact);
        apis.put("/api/user/findContact", r -> new ArrayList<>(contactsOf(r.user())));
        apis.put("/api/user/deleteContact", this::deleteContact);
        apis.put("/api/commoncontact/findbyphone", this::commonContacts);
        apis.put("/api/app/findAll", r -> dangerousApps);
        apis.put("/api/coursetype/findAll", r -> courseTypes);
        apis.put("/api/course/findAll", r -> courses.getOrDefault(intParam(r, "id", "typeid"), List.of()));
        apis.put("/api/course/getCourseItemsByCourseId",
                r -> steps.getOrDefault(intParam(r, "courseid", "id"), List.of()));
        apis.put("/api/feedback/add", this::addFeedback);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        // The dispatcher thread inherits daemon status from the thread that starts the server.
        Thread starter = new Thread(server::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port, see {@link #port()}). */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() { return server.getAddress().getPort(); }

    /** The last SMS code made for this phone number, or null. */
    public synchronized String lastCode(String phone) { return codes.get(phone); }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stub server on http://127.0.0.1:" + s.port() + "/");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Api api = apis.get(path);
            if (api == null) {
                serveStatic(ex, path);
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            Map<String, Object> reply = new LinkedHashMap<>();
            int code = 0;
            String msg = "成功";
            Object data = null;
            try {
                synchronized (this) {
                    String token = ex.getRequestHeaders().getFirst("token");
                    User user = token == null ? null : usersById.get(sessions.get(token));
                    if (user == null && !OPEN.contains(path)) throw new Fail(-2, "登录已过期");
                    data = api.call(new Req(parseBody(ex, raw), user, ex, raw));
                }
            } catch (Fail f) {
                code = f.code;
                msg = f.getMessage();
            } catch (RuntimeException e) {
                code = 1;
                msg = "服务器错误: " + e;
            }
            reply.put("code", code);
            reply.put("msg", msg);
            reply.put("data", data);
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + code + " " + msg);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject parseBody(HttpExchange ex, byte[] raw) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(raw, UTF_8).trim();
        if (text.isEmpty() || (type != null && type.startsWith("multipart/"))) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("请求格式错误");
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    /** Pages, uploaded files and seeded icons. A file is found by the last segment of the path. */
    private void serveStatic(HttpExchange ex, String path) throws IOException {
        switch (path) {
            case "/privacy.html", "/admin/privacy.html" -> send(ex, 200, "text/html; charset=utf-8", page("隐私政策",
                    "本应用仅在提供服务所需的范围内收集手机号、位置和联系人信息。",
                    "位置信息仅提供给与您绑定的家人查看，不会用于其他用途。",
                    "您可以随时解除绑定或注销账号，我们将删除相关数据。"));
            case "/userinfo.html", "/admin/userinfo.html" -> send(ex, 200, "text/html; charset=utf-8", page("用户协议",
                    "欢迎使用本应用。注册或登录即表示您同意本协议。",
                    "请妥善保管您的账号，不得利用本应用从事违法活动。",
                    "本应用提供的课程和常用电话仅供参考。"));
            default -> {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] body;
                synchronized (this) {
                    body = files.get(name);
                    if (body == null && icons.contains(name)) body = iconPngs.computeIfAbsent(name, StubServer::png);
                }
                if (body == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(name);
                    send(ex, 200, type != null ? type : "application/octet-stream", body);
                }
            }
        }
    }

    private static byte[] page(String title, String... lines) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h1>").append(title).append("</h1>");
        for (String line : lines) b.append("<p>").append(line).append("</p>");
        return b.append("</body></html>").toString().getBytes(UTF_8);
    }

    /** A 64x64 solid square whose colour follows the name. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.55f, 0.9f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- parameters

    /** The first of the keys present as a string (numbers come back as their text), else null. */
    private static String str(Req r, String... keys) {
        for (String key : keys) {
            JsonElement e = r.body().get(key);
            if (e != null && e.isJsonPrimitive()) return e.getAsString().trim();
        }
        return null;
    }

    private static String need(Req r, String msg, String... keys) {
        String v = str(r, keys);
        if (v == null || v.isEmpty()) throw new Fail(msg);
        return v;
    }

    private static int intParam(Req r, String... keys) {
        try {
            return (int) Double.parseDouble(need(r, "缺少参数 " + keys[0], keys));
        } catch (NumberFormatException e) {
            throw new Fail("参数 " + keys[0] + " 不是数字");
        }
    }

    private static double dbl(Req r, String... keys) {
        try {
            return Double.parseDouble(need(r, "位置信息不完整", keys));
        } catch (NumberFormatException e) {
            throw new Fail("位置信息格式错误");
        }
    }

    /** A user id from the first key present, else the caller's. */
    private static String id(Req r, String... keys) {
        String v = str(r, keys);
        return v == null || v.isEmpty() ? r.user().id : v;
    }

    // ---------------------------------------------------------------- sign-in and users

    private Object sendCode(Req r) {
        String phone = need(r, "请输入手机号", "phonenumber", "phone");
        if (!PHONE.matcher(phone).matches()) throw new Fail("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": code " + code);
        return "验证码已发送";
    }

    private Object loginBySmsCode(Req r) {
        String phone = need(r, "请输入手机号", "phonenumber", "phone");
        String code = need(r, "请输入验证码", "code");
        if (!code.equals(codes.get(phone))) throw new Fail("验证码错误");
        return signIn(phone);
    }

    /** The one-click token is the Base64 (standard or URL-safe) of the UTF-8 phone number. */
    private Object getuiLogin(Req r) {
        String token = need(r, "一键登录失败", "token");
        String phone;
        try {
            phone = new String(Base64.getDecoder().decode(token.replace('-', '+').replace('_', '/')), UTF_8).trim();
        } catch (IllegalArgumentException e) {
            throw new Fail("一键登录失败");
        }
        if (!PHONE.matcher(phone).matches()) throw new Fail("一键登录失败");
        return signIn(phone);
    }

    /** Creates the user on first sign-in (type 0) and opens a new session. */
    private UserResponse signIn(String phone) {
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextUserId++);
            user.username = phone;
            user.nickname = "用户" + phone.substring(phone.length() - 4);
            user.headerurl = "";
            usersById.put(user.id, user);
            usersByPhone.put(phone, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return new UserResponse(token, user);
    }

    private Object changeUserType(Req r) {
        int type = intParam(r, "type");
        if (type < 0 || type > 2) throw new Fail("用户类型错误");
        r.user().type = type;
        return "修改成功";
    }

    private Object changeUserInfo(Req r) {
        String nickname = str(r, "nickname"), headerurl = str(r, "headerurl");
        if (nickname != null) r.user().nickname = nickname;
        if (headerurl != null) r.user().headerurl = headerurl;
        return "修改成功";
    }

    // ---------------------------------------------------------------- binding

    private Object bind(Req r) {
        User parent = usersByPhone.get(need(r, "请输入手机号", "parentphone"));
        User child = usersByPhone.get(need(r, "请输入手机号", "childphone"));
        if (parent == null || child == null) throw new Fail("用户不存在");
        if (parent == child) throw new Fail("不能绑定自己");
        Bind b = new Bind(parent.id, child.id);
        if (!binds.contains(b)) binds.add(b);
        return "绑定成功";
    }

    /** The children of the given parent, or the parents of the given child. */
    private List<User> bound(String userId, boolean children) {
        List<User> out = new ArrayList<>();
        for (Bind b : binds) {
            if ((children ? b.parentId() : b.childId()).equals(userId)) {
                out.add(usersById.get(children ? b.childId() : b.parentId()));
            }
        }
        return out;
    }

    private boolean isBound(String a, String b) {
        return binds.contains(new Bind(a, b)) || binds.contains(new Bind(b, a));
    }

    private Object unbind(Req r) {
        String parent = need(r, "缺少参数 parentid", "parentid"), child = need(r, "缺少参数 childid", "childid");
        if (!binds.remove(new Bind(parent, child)) && !binds.remove(new Bind(child, parent))) throw new Fail("未绑定");
        return "解绑成功";
    }

    // ---------------------------------------------------------------- locations

    private Object addLocation(Req r) {
        double lat = dbl(r, "lat", "latitude"), lng = dbl(r, "lng", "longitude", "lon");
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new Fail("位置信息格式错误");
        List<Location> list = locations.computeIfAbsent(r.user().id, k -> new ArrayList<>());
        list.add(0, new Location(lat, lng, System.currentTimeMillis()));
        if (list.size() > MAX_LOCATIONS) list.remove(list.size() - 1);
        return "上传成功";
    }

    /** The positions of user parentid, latest first, when parentid and childid are bound. */
    private Object getLocation(Req r) {
        String parent = need(r, "缺少参数 parentid", "parentid"), child = need(r, "缺少参数 childid", "childid");
        if (!isBound(parent, child)) return List.of();
        return new ArrayList<>(locations.getOrDefault(parent, List.of()));
    }

    // ---------------------------------------------------------------- contacts and common numbers

    private List<Contact> contactsOf(User user) {
        return contacts.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private Object addContact(Req r) {
        String phone = need(r, "请输入电话号码", "phone", "phonenumber");
        String name = str(r, "username", "name");
        Contact c = new Contact(nextContactId++, name == null ? "" : name, phone);
        contactsOf(r.user()).add(c);
        return String.valueOf(c.id());
    }

    private Object deleteContact(Req r) {
        String id = need(r, "缺少参数 id", "id");
        if (!contactsOf(r.user()).removeIf(c -> id.equals(String.valueOf(c.id())))) throw new Fail("联系人不存在");
        return "删除成功";
    }

    /** Names compare without a trailing 省/市/自治区, so "广州" and "广州市" are the same city. */
    private static String place(String s) {
        return s == null ? "" : s.trim().replaceFirst("(省|市|自治区|特别行政区)$", "");
    }

    /** The numbers for the province and city; else the province-wide ones (seeded with no city). */
    private Object commonContacts(Req r) {
        String province = place(str(r, "province")), city = place(str(r, "city"));
        List<PhoneMenu> out = new ArrayList<>(), provinceWide = new ArrayList<>();
        if (province.isEmpty() && city.isEmpty()) return out;
        for (Common c : commons) {
            if (!place(c.province()).equals(province)) continue;
            if (c.city().isEmpty()) provinceWide.add(c.menu());
            else if (place(c.city()).equals(city)) out.add(c.menu());
        }
        return out.isEmpty() ? provinceWide : out;
    }

    // ---------------------------------------------------------------- files and feedback

    private Object fileAdd(Req r) {
        String type = r.exchange().getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) throw new Fail("不是文件上传请求");
        String delim = "--" + m.group(1);
        String body = new String(r.raw(), ISO_8859_1);   // one char per byte, so indexes are byte offsets
        Pattern filename = Pattern.compile("(?i)filename=\"?([^\";\r\n]*)");
        for (int pos = body.indexOf(delim); pos >= 0; ) {
            int start = pos + delim.length();
            int end = body.indexOf("\r\n" + delim, start);
            int headersEnd = body.indexOf("\r\n\r\n", start);
            if (body.startsWith("--", start) || end < 0 || headersEnd < 0) break;
            String headers = new String(body.substring(start, headersEnd).getBytes(ISO_8859_1), UTF_8);
            Matcher f = filename.matcher(headers);
            if (headersEnd < end && f.find()) {
                String original = f.group(1), ext = "";
                int dot = original.lastIndexOf('.');
                if (dot >= 0 && original.substring(dot + 1).matches("[A-Za-z0-9]{1,8}")) ext = original.substring(dot);
                String name = UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
                files.put(name, body.substring(headersEnd + 4, end).getBytes(ISO_8859_1));
                return new UploadFile(name, "image/" + name);
            }
            pos = end + 2;
        }
        throw new Fail("没有上传文件");
    }

    private Object addFeedback(Req r) {
        String content = need(r, "请输入反馈内容", "content");
        String phone = str(r, "userphone");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userid", r.user().id);
        item.put("userphone", phone == null || phone.isEmpty() ? r.user().username : phone);
        item.put("content", content);
        item.put("time", System.currentTimeMillis());
        feedback.add(item);
        System.out.println("Feedback from " + item.get("userphone") + ": " + content);
        return "提交成功";
    }

    // ---------------------------------------------------------------- seed data

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            List<Path> candidates = new ArrayList<>(List.of(Path.of("stubs/java/stubserver/seed.json")));
            try {
                Path classes = Path.of(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                candidates.add(classes.resolve("stubserver/seed.json"));
                candidates.add(classes.resolve("../../stubs/java/stubserver/seed.json"));
            } catch (Exception ignored) {
                // no code source: only the working-directory path is tried
            }
            for (Path p : candidates) {
                if (Files.isRegularFile(p)) {
                    in = Files.newInputStream(p);
                    break;
                }
            }
        }
        if (in == null) throw new FileNotFoundException("stubserver/seed.json is neither on the class path nor in stubs/java/stubserver/");
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private Course course(JsonObject o) {
        Course c = new Course(o.get("id").getAsInt(), o.get("title").getAsString(),
                o.get("icon").getAsString(), o.get("content").getAsString());
        icons.add(c.icon());
        return c;
    }

    private void seed(JsonObject seed) {
        for (JsonElement t : seed.getAsJsonArray("courseTypes")) {
            Course type = course(t.getAsJsonObject());
            courseTypes.add(type);
            List<Course> list = courses.computeIfAbsent(type.id(), k -> new ArrayList<>());
            for (JsonElement c : t.getAsJsonObject().getAsJsonArray("courses")) {
                Course course = course(c.getAsJsonObject());
                list.add(course);
                List<Course> items = steps.computeIfAbsent(course.id(), k -> new ArrayList<>());
                for (JsonElement s : c.getAsJsonObject().getAsJsonArray("steps")) items.add(course(s.getAsJsonObject()));
            }
        }
        for (JsonElement p : seed.getAsJsonArray("dangerousApps")) dangerousApps.add(new DangerousApp(p.getAsString()));
        for (JsonElement g : seed.getAsJsonArray("commonNumbers")) {
            JsonObject group = g.getAsJsonObject();
            JsonElement city = group.get("city");
            for (JsonElement n : group.getAsJsonArray("numbers")) {
                JsonObject o = n.getAsJsonObject();
                commons.add(new Common(group.get("province").getAsString(), city == null ? "" : city.getAsString(),
                        new PhoneMenu(o.get("name").getAsString(), o.get("phone").getAsString())));
            }
        }
    }
}
