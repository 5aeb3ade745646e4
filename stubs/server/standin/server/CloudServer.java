// Stand-in for the app's cloud server (account, chat, user files, elevators and reports, versions,
// debug authorisation, and the licence server that always refuses). HTTP and the chat WebSocket on
// one loopback port through okhttp3's MockWebServer, on the data of CloudData (from data.json, kept
// in memory while it runs). Replies are BaseResponse {code, msg, data}: 200 success, 1002 token
// invalid, other codes a refusal with its reason in msg.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import standin.server.CloudData.Company;
import standin.server.CloudData.DebugPerson;
import standin.server.CloudData.Elevator;
import standin.server.CloudData.Message;
import standin.server.CloudData.Nick;
import standin.server.CloudData.Report;
import standin.server.CloudData.User;
import standin.server.CloudData.UserFile;
import standin.server.CloudData.Version;

/**
 * Each request is handled while holding the lock on the loaded data, so requests run one at a
 * time. Accounts, messages, files, elevators, reports and complaints created here live only in
 * memory, because nothing is ever written back to the data file, so they are lost on shutdown.
 * Pages and downloads answer outside the {code, msg, data} envelope. Every other path becomes a
 * JSON action, and any action not listed before the session check needs a valid regInfo.id and
 * token.
 */
public class CloudServer {
    /** The port the app's web_url names (strings_cloud.xml); main's default. */
    public static final int DEFAULT_PORT = 18630;
    public static final File DEFAULT_DATA = new File("stubs/server/data.json");
    private static final int PAGE_SIZE = 20;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final MockWebServer server = new MockWebServer();
    private final CloudData data;
    private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /** Issued captcha codes by phone or e-mail; a code is removed when it is checked. */
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<Integer, Set<WebSocket>> sockets = new ConcurrentHashMap<>();

    /** A refusal: its code and msg go back in the BaseResponse. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public CloudServer(File dataFile) throws IOException {
        data = CloudData.load(dataFile);
    }

    public CloudServer() throws IOException {
        this(DEFAULT_DATA);
    }

    /** Serves on 127.0.0.1 at the port (0: a free one). */
    public void start(int port) throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** The data it serves, for a test that changes it in-process (e.g. publishes a newer app version). */
    public CloudData data() {
        return data;
    }

    public int getPort() {
        return server.getPort();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The captcha code issued to the phone or e-mail and not yet used, or null. */
    public String captchaFor(String phoneOrEmail) {
        synchronized (data) {
            return captchas.get(phoneOrEmail);
        }
    }

    /** The stored record of the user whose phone or e-mail is the account (no session token), or null when there is none. */
    public JsonObject userRecord(String account) {
        synchronized (data) {
            User u = data.userByAccount(account);
            return u == null ? null : gson.toJsonTree(u).getAsJsonObject();
        }
    }

    /** The bytes of the user's uploaded file of that type and name, or null. */
    public byte[] uploadedFile(int userId, String type, String filename) {
        synchronized (data) {
            for (UserFile f : data.files) {
                if (f.userId == userId && f.filename.equals(filename) && f.type.equals(type)) return f.bytes;
            }
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        CloudServer cloud = new CloudServer(args.length > 1 ? new File(args[1]) : DEFAULT_DATA);
        cloud.start(port);
        System.out.println("Cloud server stand-in on http://127.0.0.1:" + cloud.getPort() + "/ (captcha codes are printed here)");
    }

    private MockResponse handle(RecordedRequest request) {
        String path = String.join("/", request.getRequestUrl().pathSegments());
        if (path.startsWith("ws/websocket/")) {
            return webSocket(path.substring("ws/websocket/".length()));
        }
        Params p = Params.of(request);
        String base = "http://" + request.getHeader("Host") + "/";
        synchronized (data) {
            try {
                MockResponse page = page(path, p);
                return page != null ? page : reply(200, "success", action(path, p, base));
            } catch (Fail f) {
                return reply(f.code, f.getMessage(), null);
            }
        }
    }

    private MockResponse reply(int code, String msg, Object payload) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", payload);
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(gson.toJson(body));
    }

    // ------------------------------------------------------------------ pages and downloads (no session)

    private MockResponse page(String path, Params p) {
        switch (path) {
            case "jsp/privacy.html":
                return html("隐私政策", "本应用保存您的账号（手机号或邮箱、姓名、公司）用于登录、聊天和文件服务；"
                        + "电梯资料、故障文件和检测报告仅在您上传或分享时发送到服务器。");
            case "jsp/privacy_en.html":
                return html("Privacy policy", "The app keeps your account (phone or e-mail, name, company) for"
                        + " sign-in, chat and files; elevator records, fault files and check reports reach the"
                        + " server only when you upload or share them.");
            case "jsp/apk.html": {
                Version v = data.latestVersion();
                return html("Elevator Expert " + v.version, "<a href=\"../v2/fileDownload.action\">Download the app ("
                        + v.version + ")</a><br>" + v.remark);
            }
            case "v2/fileDownload.action": {
                Version v = data.latestVersion();
                // The download is only a one-line text naming the latest version and its index. It
                // is not an installable package, even though it is labelled with the package MIME
                // type and sent as an attachment.
                return file("ElevatorExpert_" + v.version + ".apk", "application/vnd.android.package-archive",
                        ("Stand-in download of Elevator Expert " + v.version + " (" + v.appIndex + ")\n").getBytes(StandardCharsets.UTF_8), true);
            }
            case "v2/files!view.action":
                for (UserFile f : data.files) {
                    if (f.id == p.getInt("userFile.id", -1)) {
                        boolean text = "ER".equals(f.type) || "DF".equals(f.type);
                        return file(f.filename, text ? "text/plain;charset=utf-8" : "application/octet-stream", f.bytes, !text);
                    }
                }
                return new MockResponse().setResponseCode(404);
            case "cs.json":
                return csContacts();
            case "v2/report/download": {
                // the PDF of my last shared report
                User me = me(p);
                for (int i = data.reports.size() - 1; i >= 0; i--) {
                    Report r = data.reports.get(i);
                    if (r.userId == me.id) {
                        return file("report_" + r.id + ".pdf", "application/pdf", reportPdf(r), true);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
            case "dataDownload!downloadById.action": {
                Message m = data.message(p.getInt("id", -1));
                return m == null || m.bytes == null ? new MockResponse().setResponseCode(404)
                        : file(m.fileName, "application/octet-stream", m.bytes, true);
            }
            default:
                if (path.startsWith("v2/report/pdf/")) {
                    for (Report r : data.reports) {
                        if (path.equals("v2/report/pdf/" + r.key + ".pdf")) {
                            return file("report_" + r.id + ".pdf", "application/pdf", reportPdf(r), p.get("download") != null);
                        }
                    }
                    return new MockResponse().setResponseCode(404);
                }
                return null;
        }
    }

    private MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + body + "</p></body></html>");
    }

    private MockResponse file(String name, String type, byte[] bytes, boolean attachment) {
        return new MockResponse().setHeader("Content-Type", type)
                .setHeader("Content-Disposition", (attachment ? "attachment" : "inline") + "; filename=\"" + name + "\"")
                .setBody(new Buffer().write(bytes));
    }

    // ------------------------------------------------------------------ JSON actions

    private Object action(String path, Params p, String base) {
        switch (path) {
            // account, no session
            case "v2/captcha!login.action":
                return issueCaptcha(existing(p.get("regInfo.phone")));
            case "v2/captcha.action":
                return issueCaptcha(unused(account(p)));
            case "v2/captcha!password.action":
                return issueCaptcha(existing(account(p)));
            case "v2/login.action":
                return login(p);
            case "v2/register.action":
                return register(p);
            case "v2/user!forgetPassword.action": {
                User u = userOf(account(p));
                checkCaptcha(account(p), p.get("regInfo.code"));
                u.password = required(p.get("newPassword"), "new password");
                return null;
            }
            // versions, no session
            case "v2/Version!check.action": {
                Version v = data.latestVersion();
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("forceUpdate", p.getInt("appIndex", 0) < data.minAppIndex);
                r.put("newAppVersion", v.version);
                r.put("newAppIndex", v.appIndex);
                r.put("remark", v.remark);
                return r;
            }
            case "v2/Version.action": {
                if (!String.valueOf(p.get("autoUpdateApk.packagename")).equals(data.packageName)) {
                    throw new Fail(404, "unknown package");
                }
                return Collections.singletonMap("update", data.latestVersion().appIndex > p.getInt("autoUpdateApk.version", 0));
            }
            case "v2/user!versionMsg.action":
                for (Version v : data.versions) {
                    if (v.appIndex == p.getInt("regInfo.currentVersion", -1)) {
                        return Collections.singletonMap("remark", v.remark);
                    }
                }
                return null;
            default:
                return sessionAction(path, p, base, me(p));
        }
    }

    private Object sessionAction(String path, Params p, String base, User me) {
        switch (path) {
            case "v2/user!check.action": {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("disabled", me.disabled);
                r.put("vip", me.vip);
                r.put("IBL6Permission", me.IBL6Permission);
                r.put("modulePermissionList", me.modulePermissionList);
                r.put("realname", me.name);
                r.put("mobile", me.phone);
                r.put("email", me.email);
                r.put("company", me.company);
                r.put("currentCompany", me.currentCompany);
                r.put("companyIdList", idStrings(me.companyIds));
                return r;
            }
            case "v2/user.action":
                if (p.get("regInfo.name") != null) {
                    me.name = p.get("regInfo.name");
                }
                if (p.get("regInfo.company") != null) {
                    me.company = p.get("regInfo.company");
                }
                return null;
            case "v2/depart/list": {
                List<String> ids = p.get("ids") == null ? idStrings(me.companyIds) : Arrays.asList(p.get("ids").split(","));
                List<Company> list = new ArrayList<>();
                for (Integer id : me.companyIds) {
                    if (ids.contains(String.valueOf(id)) && data.company(id) != null) {
                        list.add(data.company(id));
                    }
                }
                return list;
            }
            case "v2/user/setCompany": {
                int id = p.getInt("departId", -1);
                if (!me.companyIds.contains(id) || data.company(id) == null) {
                    throw new Fail(403, "not a member of this company");
                }
                me.currentCompany = id;
                me.company = data.company(id).name;
                return null;
            }
            case "v2/user!change.action": {
                String account = unused(account(p));
                checkCaptcha(account, p.get("regInfo.code"));
                if (p.get("regInfo.phone") != null) {
                    me.phone = account;
                } else {
                    me.email = account;
                }
                return null;
            }
            case "v2/user!changePassword.action": {
                String account = account(p);
                if (userOf(account) != me) {
                    throw new Fail(403, "not your phone or e-mail");
                }
                checkCaptcha(account, p.get("regInfo.code"));
                me.password = required(p.get("newPassword"), "new password");
                return null;
            }
            case "v2/user!cancel.action":
                data.users.remove(me);
                data.debugPersons.removeIf(d -> d.userId == me.id);
                me.token = null;
                return null;
            case "v2/active!bl6.action":
                // the licence server: activation is never granted
                throw new Fail(403, "activation refused");
            default:
                if (path.startsWith("v2/chat") || path.equals("v2/login!complain.action")) {
                    return chat(path, p, me);
                }
                if (path.startsWith("v2/login!")) {
                    return debugAuthorize(path, p, me);
                }
                if (path.startsWith("v2/files!")) {
                    return files(path, p, me);
                }
                if (path.startsWith("v2/elevator/") || path.startsWith("v2/report/")) {
                    return elevators(path, p, me, base);
                }
                throw new Fail(404, "no such action: " + path);
        }
    }

    // ------------------------------------------------------------------ account helpers

    /** The user of the session named by regInfo.id and regInfo.token (sent on every call). */
    private User me(Params p) {
        User u = data.user(p.getInt("regInfo.id", -1));
        if (u == null || u.token == null || !u.token.equals(p.get("regInfo.token"))) {
            throw new Fail(1002, "token invalid, please log in again");
        }
        return u;
    }

    private static String account(Params p) {
        String account = p.get("regInfo.phone") != null ? p.get("regInfo.phone") : p.get("regInfo.email");
        return required(account, "phone or e-mail");
    }

    private static String required(String value, String what) {
        if (value == null) {
            throw new Fail(400, what + " missing");
        }
        return value;
    }

    private User userOf(String account) {
        User u = data.userByAccount(account);
        if (u == null) {
            throw new Fail(404, "no account " + account);
        }
        return u;
    }

    private String existing(String account) {
        userOf(required(account, "phone"));
        return account;
    }

    private String unused(String account) {
        if (data.userByAccount(account) != null) {
            throw new Fail(409, account + " is already registered");
        }
        return account;
    }

    private Object issueCaptcha(String account) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(account, code);
        // The code is never sent to the phone or e-mail. It is only printed to standard output and
        // kept in captchas, where a test can read it through captchaFor before the app submits it.
        System.out.println("cloud stand-in: captcha for " + account + ": " + code);
        return null;
    }

    private void checkCaptcha(String account, String code) {
        String issued = captchas.remove(account);
        if (issued == null || !issued.equals(code)) {
            throw new Fail(401, "wrong captcha");
        }
    }

    private Object login(Params p) {
        User u;
        if (p.getInt("regInfo.type", 0) == 0) {
            u = userOf(required(p.get("regInfo.phone"), "phone"));
            checkCaptcha(u.phone, p.get("regInfo.code"));
        } else {
            u = data.userByAccount(p.get("regInfo.account"));
            if (u == null || !u.password.equals(p.get("regInfo.password"))) {
                throw new Fail(401, "wrong account or password");
            }
        }
        // a new login ends the session of the last one
        u.token = UUID.randomUUID().toString();
        return regInfo(u);
    }

    private Object register(Params p) {
        String account = unused(account(p));
        checkCaptcha(account, p.get("regInfo.code"));
        User u = new User();
        u.id = data.newId();
        u.phone = p.get("regInfo.phone");
        u.email = p.get("regInfo.email");
        u.password = required(p.get("regInfo.password"), "password");
        u.name = p.get("regInfo.name");
        u.company = p.get("regInfo.company");
        data.users.add(u);
        return regInfo(u);
    }

    private Map<String, Object> regInfo(User u) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(u.id));
        r.put("token", u.token);
        r.put("name", u.name);
        r.put("phone", u.phone);
        r.put("email", u.email);
        r.put("company", u.company);
        r.put("currCompanyId", u.currentCompany);
        r.put("companyIdSet", idStrings(u.companyIds));
        return r;
    }

    private static List<String> idStrings(List<Integer> ids) {
        List<String> list = new ArrayList<>();
        for (Integer id : ids) {
            list.add(String.valueOf(id));
        }
        return list;
    }

    // ------------------------------------------------------------------ chat

    private Object chat(String path, Params p, User me) {
        switch (path) {
            case "v2/chat!unreadCount.action": {
                Map<Integer, Integer> counts = new LinkedHashMap<>();
                for (Message m : data.messages) {
                    if (m.toUserId == me.id && !m.read) {
                        counts.merge(m.fromUserId, 1, Integer::sum);
                    }
                }
                List<Map<String, Object>> list = new ArrayList<>();
                counts.forEach((from, count) -> {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("fromUserId", String.valueOf(from));
                    c.put("count", count);
                    list.add(c);
                });
                return Collections.singletonMap("dataList", list);
            }
            case "v2/chat!UnRead.action": {
                int other = p.getInt("toUserId", -1);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Message m : data.messages) {
                    if (m.fromUserId == other && m.toUserId == me.id && !m.read) {
                        m.read = true;
                        list.add(message(m));
                    }
                }
                return Collections.singletonMap("dataList", list);
            }
            case "v2/chat!obtainMsgByPage.action": {
                // the page of messages with the other user just older than minId (0: the newest)
                int minId = p.getInt("minId", 0);
                int other = p.getInt("toUserId", -1);
                List<Message> older = new ArrayList<>();
                for (Message m : data.messages) {
                    if ((minId == 0 || m.id < minId) && (m.fromUserId == me.id && m.toUserId == other
                            || m.fromUserId == other && m.toUserId == me.id)) {
                        older.add(m);
                    }
                }
                older.sort((a, b) -> Integer.compare(a.id, b.id));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Message m : older.subList(Math.max(0, older.size() - PAGE_SIZE), older.size())) {
                    if (m.toUserId == me.id) {
                        m.read = true;
                    }
                    list.add(message(m));
                }
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("dataList", list);
                r.put("hasMore", older.size() > PAGE_SIZE);
                return r;
            }
            case "v2/chatUpload!textMessage.action":
                return send(me, p.getInt("toUserId", -1), p.getInt("type", 9), required(p.get("text"), "text"), null, null);
            case "v2/chatUpload!fileMessage.action": {
                Params.FilePart file = p.file("file");
                if (file == null) {
                    throw new Fail(400, "file missing");
                }
                String name = p.get("fileName") != null ? p.get("fileName") : file.fileName;
                return send(me, p.getInt("toUserId", -1), p.getInt("type", 5), null, name, file.bytes);
            }
            case "v2/chatUpload!forwardMessage.action": {
                Message m = data.message(p.getInt("id", -1));
                if (m == null || m.fromUserId != me.id && m.toUserId != me.id) {
                    throw new Fail(404, "no such message");
                }
                return send(me, p.getInt("toUserId", -1), m.type, m.text, m.fileName, m.bytes);
            }
            case "v2/chat!userSearch.action":
                return contact(userOf(required(p.get("destKey"), "phone or e-mail")), null);
            case "v2/chat!obtainContacts.action": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Nick n : me.contacts) {
                    User u = n.id == null ? null : data.user(n.id);
                    if (u != null) {
                        list.add(contact(u, n.nick));
                    }
                }
                return Collections.singletonMap("contacts", list);
            }
            case "v2/chat!updateContacts.action": {
                List<Nick> contacts = gson.fromJson(required(p.get("regInfo.contacts"), "contacts"), new TypeToken<List<Nick>>() {
                }.getType());
                me.contacts = contacts;
                return null;
            }
            case "v2/chat!userMix.action": {
                // users among the phone numbers (a number may carry a prefix) or among the ids
                List<Map<String, Object>> list = new ArrayList<>();
                String phones = p.get("destPhoneList");
                String ids = p.get("destIdList");
                for (User u : data.users) {
                    boolean match = false;
                    for (String phone : phones == null ? new String[0] : phones.split(",")) {
                        match |= u.phone != null && phone.trim().endsWith(u.phone);
                    }
                    for (String id : ids == null ? new String[0] : ids.split(",")) {
                        match |= id.trim().equals(String.valueOf(u.id));
                    }
                    if (match) {
                        list.add(contact(u, null));
                    }
                }
                return Collections.singletonMap("phoneList", list);
            }
            case "v2/login!complain.action": {
                CloudData.Complaint c = new CloudData.Complaint();
                c.id = data.newId();
                c.userId = me.id;
                c.phone = required(p.get("comInfo.phone"), "contact");
                c.content = required(p.get("comInfo.content"), "content");
                data.complaints.add(c);
                return Collections.singletonMap("id", c.id);
            }
            default:
                throw new Fail(404, "no such action: " + path);
        }
    }

    /** Stores a message from me to the user and pushes it over that user's WebSocket. */
    private Object send(User me, int toUserId, int type, String text, String fileName, byte[] bytes) {
        if (data.user(toUserId) == null) {
            throw new Fail(404, "no such user");
        }
        Message m = new Message();
        m.id = data.newId();
        m.type = type;
        m.text = text;
        m.fileName = fileName;
        m.bytes = bytes;
        m.fileSize = bytes == null ? 0 : bytes.length;
        m.fromUserId = me.id;
        m.toUserId = toUserId;
        data.messages.add(m);
        String push = gson.toJson(Collections.singletonMap("data", message(m)));
        for (WebSocket socket : sockets.getOrDefault(toUserId, Collections.emptySet())) {
            socket.send(push);
        }
        return message(m);
    }

    private static Map<String, Object> message(Message m) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", m.id);
        r.put("type", m.type);
        r.put("text", m.text);
        r.put("fileName", m.fileName);
        r.put("fileSize", m.fileSize);
        r.put("fromUserId", m.fromUserId);
        r.put("toUserId", m.toUserId);
        r.put("updateTime", m.updateTime);
        return r;
    }

    private static Map<String, Object> contact(User u, String nick) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", u.id);
        r.put("name", u.name);
        r.put("nick", nick);
        r.put("phone", u.phone);
        r.put("email", u.email);
        r.put("post", u.post);
        return r;
    }

    /** cs.json: the after-sales contacts, a bare list (no BaseResponse); needs no session. */
    private MockResponse csContacts() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User u : data.users) {
            if (u.afterSales) {
                list.add(contact(u, null));
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(gson.toJson(list));
    }

    private MockResponse webSocket(String userId) {
        int id;
        try {
            id = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return new MockResponse().setResponseCode(404);
        }
        synchronized (data) {
            if (data.user(id) == null) {
                return new MockResponse().setResponseCode(404);
            }
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.computeIfAbsent(id, k -> new CopyOnWriteArraySet<>()).add(webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.getOrDefault(id, Collections.emptySet()).remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.getOrDefault(id, Collections.emptySet()).remove(webSocket);
            }
        });
    }

    // ------------------------------------------------------------------ debug authorisation

    private Object debugAuthorize(String path, Params p, User me) {
        switch (path) {
            case "v2/login!isManager.action": {
                DebugPerson d = data.debugPerson(p.getInt("perInfo.userId", -1), null);
                return d == null ? null : person(d);
            }
            case "v2/login!perList.action": {
                long company = p.getInt("perInfo.company", -1);
                manager(me, company);
                List<Map<String, Object>> list = new ArrayList<>();
                for (DebugPerson d : data.debugPersons) {
                    if (d.customerNo == company && data.user(d.userId) != null) {
                        list.add(person(d));
                    }
                }
                return Collections.singletonMap("list", list);
            }
            case "v2/login!add.action": {
                long company = p.getInt("perInfo.customerNo", -1);
                manager(me, company);
                User u = userOf(p.get("perInfo.phone") != null ? p.get("perInfo.phone") : required(p.get("perInfo.email"), "phone or e-mail"));
                if (data.debugPerson(u.id, company) != null) {
                    throw new Fail(409, "already in the list");
                }
                DebugPerson d = new DebugPerson();
                d.userId = u.id;
                d.customerNo = company;
                data.debugPersons.add(d);
                return new HashMap<>();
            }
            case "v2/login!enableAuthorization.action":
                managed(me, p).authorization = p.getInt("perInfo.authorization", 0) == 1 ? 1 : 0;
                return new HashMap<>();
            case "v2/login!enableFeatures.action":
                managed(me, p).switchCheck = p.getInt("perInfo.switchCheck", 0) == 1 ? 1 : 0;
                return new HashMap<>();
            case "v2/login!delete.action":
                data.debugPersons.remove(managed(me, p));
                return new HashMap<>();
            default:
                throw new Fail(404, "no such action: " + path);
        }
    }

    private void manager(User me, long customerNo) {
        DebugPerson d = data.debugPerson(me.id, customerNo);
        if (d == null || d.isManager != 1) {
            throw new Fail(403, "not a manager of this customer");
        }
    }

    /** The record perInfo.id names, in a customer that I manage. */
    private DebugPerson managed(User me, Params p) {
        int id = p.getInt("perInfo.id", -1);
        for (DebugPerson d : data.debugPersons) {
            if (d.userId == id) {
                DebugPerson mine = data.debugPerson(me.id, d.customerNo);
                if (mine != null && mine.isManager == 1) {
                    return d;
                }
            }
        }
        throw new Fail(403, "not a person you manage");
    }

    private Map<String, Object> person(DebugPerson d) {
        User u = data.user(d.userId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", d.userId);
        r.put("phone", u == null ? null : u.phone);
        r.put("email", u == null ? null : u.email);
        r.put("name", u == null ? null : u.name);
        r.put("company", u == null ? null : u.company);
        r.put("customerNo", d.customerNo);
        r.put("isManager", d.isManager);
        r.put("authorization", d.authorization);
        r.put("switchCheck", d.switchCheck);
        return r;
    }

    // ------------------------------------------------------------------ user files

    private Object files(String path, Params p, User me) {
        switch (path) {
            case "v2/files!list.action": {
                // fileNameList comes as the list's text, "[a, b]"
                String names = p.get("fileNameList");
                List<String> wanted = names == null ? null
                        : Arrays.asList(names.replaceAll("^\\[|]$", "").split(", "));
                List<Map<String, Object>> list = new ArrayList<>();
                for (UserFile f : data.files) {
                    if (f.userId == me.id && (wanted == null || wanted.contains(f.filename))) {
                        list.add(userFile(f));
                    }
                }
                return Collections.singletonMap("list", list);
            }
            case "v2/files!upload.action": {
                Params.FilePart file = p.file("file");
                if (file == null) {
                    throw new Fail(400, "file missing");
                }
                String name = p.get("userFile.filename") != null ? p.get("userFile.filename") : file.fileName;
                // a new upload of the same name replaces the old one
                data.files.removeIf(f -> f.userId == me.id && f.filename.equals(name));
                UserFile f = new UserFile();
                f.id = data.newId();
                f.userId = me.id;
                f.type = p.get("userFile.type");
                f.filename = name;
                f.bytes = file.bytes;
                data.files.add(f);
                return userFile(f);
            }
            case "v2/files!remove.action": {
                int id = p.getInt("userFile.id", -1);
                if (!data.files.removeIf(f -> f.id == id && f.userId == me.id)) {
                    throw new Fail(404, "no such file");
                }
                return null;
            }
            default:
                throw new Fail(404, "no such action: " + path);
        }
    }

    private static Map<String, Object> userFile(UserFile f) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", f.id);
        r.put("type", f.type);
        r.put("filename", f.filename);
        r.put("size", f.bytes == null ? 0 : f.bytes.length);
        r.put("createTime", f.createTime);
        return r;
    }

    // ------------------------------------------------------------------ elevators and reports

    private Object elevators(String path, Params p, User me, String base) {
        String[] parts = path.split("/");
        String action = parts.length > 2 ? parts[2] : "";
        long id = parts.length > 3 ? parseLong(parts[3]) : -1;
        switch (parts[1] + "/" + action) {
            case "elevator/list":
            case "elevator/view": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Elevator e : data.elevators) {
                    if (e.userId == me.id) {
                        list.add(elevator(e));
                    }
                }
                return Collections.singletonMap("list", list);
            }
            case "elevator/add": {
                Elevator e = new Elevator();
                e.id = data.newId();
                e.userId = me.id;
                fill(e, p);
                data.elevators.add(e);
                return Collections.singletonMap("newElevatorId", e.id);
            }
            case "elevator/edit":
                fill(ownElevator(id, me), p);
                return null;
            case "elevator/del": {
                Elevator e = ownElevator(id, me);
                data.elevators.remove(e);
                data.reports.removeIf(r -> r.elevatorId == e.id);
                return null;
            }
            case "report/share": {
                Elevator e = ownElevator(id, me);
                Report r = new Report();
                r.id = data.newId();
                r.key = UUID.randomUUID().toString().replace("-", "");
                r.elevatorId = e.id;
                r.userId = me.id;
                r.result = required(p.get("result"), "result");
                Params.FilePart sign = p.file("signatureFile");
                r.signature = sign != null ? sign.bytes
                        : p.get("signature") != null ? Base64.getMimeDecoder().decode(p.get("signature")) : null;
                data.reports.add(r);
                Map<String, Object> links = new LinkedHashMap<>();
                links.put("downloadPdfUrl", base + "v2/report/pdf/" + r.key + ".pdf?download=1");
                links.put("sharePdfUrl", base + "v2/report/pdf/" + r.key + ".pdf");
                return links;
            }
            default:
                throw new Fail(404, "no such action: " + path);
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Elevator ownElevator(long id, User me) {
        Elevator e = data.elevator(id, me.id);
        if (e == null) {
            throw new Fail(404, "no such elevator");
        }
        return e;
    }

    private static void fill(Elevator e, Params p) {
        e.name = required(p.get("name"), "name");
        e.code = p.get("code");
        e.floor = p.get("floor");
        e.ratedLoad = p.get("ratedLoad");
        e.address = p.get("address");
    }

    private static Map<String, Object> elevator(Elevator e) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", e.id);
        r.put("name", e.name);
        r.put("code", e.code);
        r.put("floor", e.floor);
        r.put("ratedLoad", e.ratedLoad);
        r.put("address", e.address);
        return r;
    }

    /** The report as text lines: the elevator, then each entry of the report JSON, then the signature. */
    private byte[] reportPdf(Report r) {
        List<String> lines = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        lines.add("Lift check report " + r.id + "    shared " + format.format(r.time));
        Elevator e = data.elevator(r.elevatorId, r.userId);
        if (e != null) {
            lines.add("Elevator: " + e.name + "   code " + e.code + "   floors " + e.floor
                    + "   rated load " + e.ratedLoad + " kg   address " + e.address);
        }
        lines.add("");
        JsonElement result = new JsonParser().parse(r.result);
        if (result.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : result.getAsJsonObject().entrySet()) {
                addLines(lines, entry.getKey(), entry.getValue(), format);
            }
        }
        try {
            return ReportPdf.build(lines, r.signature);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void addLines(List<String> lines, String key, JsonElement value, SimpleDateFormat format) {
        if (value.isJsonPrimitive()) {
            boolean time = key.endsWith("Time") && value.getAsJsonPrimitive().isNumber();
            lines.add(key + ": " + (time ? format.format(new Date(value.getAsLong())) : value.getAsString()));
        } else if (value.isJsonObject()) {
            lines.add(key + ": " + flat(value.getAsJsonObject()));
        } else if (value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            lines.add(key + " (" + array.size() + "):");
            for (JsonElement item : array) {
                lines.add("  - " + (item.isJsonObject() ? flat(item.getAsJsonObject()) : item.toString()));
            }
        }
    }

    private static String flat(JsonObject object) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ", ").append(entry.getKey()).append('=')
                    .append(entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ read back by tests

    /** The stored chat messages, oldest first, as the app receives them, each with its file's bytes under "bytes". */
    public List<Map<String, Object>> messages() {
        synchronized (data) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Message m : data.messages) {
                Map<String, Object> r = message(m);
                r.put("bytes", m.bytes);
                list.add(r);
            }
            return list;
        }
    }

    /** True while the user's chat WebSocket is open. */
    public boolean online(int userId) {
        return !sockets.getOrDefault(userId, Collections.emptySet()).isEmpty();
    }

    /** The user's contacts: id to nickname, in the user's order. */
    public Map<Integer, String> contacts(int userId) {
        synchronized (data) {
            Map<Integer, String> map = new LinkedHashMap<>();
            for (Nick n : data.user(userId).contacts) {
                map.put(n.id, n.nick);
            }
            return map;
        }
    }

    /** The stored complaints, each as "contact: content". */
    public List<String> complaints() {
        synchronized (data) {
            List<String> list = new ArrayList<>();
            for (CloudData.Complaint c : data.complaints) {
                list.add(c.phone + ": " + c.content);
            }
            return list;
        }
    }
}
