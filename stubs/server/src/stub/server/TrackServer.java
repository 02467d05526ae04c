package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Stand-in for the app's back-end server (the IM server behind com.taltabex), which can't be had
 * here. One MockWebServer on one port serves the command servlet, the WebSocket, the two upload
 * servlets, the stored files and the update check. Every reply is computed from the state below,
 * seeded from seed.json.
 */
public class TrackServer extends Dispatcher {

    private static final String[] USER_FIELDS = {"account", "password", "name", "gender", "age", "telephone",
            "country", "city", "address", "avatar", "status", "flag", "time", "lon", "lat", "type"};
    private static final String NOOP = "{\"cmd\":\"scan\",\"subCmd\":\"\",\"status\":1}&{}";

    private final Gson gson = new Gson();
    private final MockWebServer web = new MockWebServer();

    /** Employees by account; an employee's password holds the device code of the phone bound to it. */
    public final Map<String, JsonObject> employees = new LinkedHashMap<>();
    /** Vehicles by plate; a vehicle's company holds the device code of the phone bound to it. */
    public final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    public final Map<String, JsonArray> projects = new HashMap<>();
    public final Map<String, JsonObject> routes = new HashMap<>();
    /** Uploaded work records by "workSheetId type". */
    public final Map<String, JsonObject> records = new LinkedHashMap<>();
    /** Messages waiting for each receiver. */
    public final Map<String, Deque<JsonObject>> mailboxes = new HashMap<>();
    /** Files by "avatars/name", "msgRecords/name" or "apk/name". */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The post2 commands, as "func body". */
    public final List<String> log = new ArrayList<>();
    /** Each user's contacts, with the remark the user gave each. */
    public final Map<String, Map<String, String>> contacts = new HashMap<>();
    /** Each user's pending contact requests, by requester. */
    public final Map<String, List<String>> requests = new HashMap<>();
    /** Groups by id: id, name, creatime, remark and owner. */
    public final Map<String, JsonObject> groups = new LinkedHashMap<>();
    /** Each group's members, with their nicknames. */
    public final Map<String, Map<String, String>> members = new HashMap<>();
    /** Group messages waiting for each "member group". */
    public final Map<String, Deque<JsonObject>> groupMail = new HashMap<>();
    /** The administrator's notices waiting for each user. */
    public final Map<String, Deque<JsonObject>> notices = new HashMap<>();
    /**
     * The account that last signed in: the caller of the commands that do not name theirs. The
     * commands carry no session, so the stand-in serves one phone at a time.
     */
    public String current = "";
    /** The phones' WebSockets, with the account signed in on each. */
    private final Map<WebSocket, String> sockets = new HashMap<>();
    private int nextGroup = 1;
    private final File dir;
    /** The newest APK release, null for none. */
    public JsonObject release;
    /** While true the server answers nothing but 503, as if it were not there. */
    public volatile boolean down = false;

    public TrackServer(File dir) throws IOException {
        this.dir = dir;
        reset();
        web.setDispatcher(this);
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
    }

    /** Drops all state and takes the seed's again. */
    public synchronized void reset() throws IOException {
        for (Map<?, ?> state : Arrays.asList(employees, vehicles, projects, routes, records, mailboxes, files,
                contacts, requests, groups, members, groupMail, notices))
            state.clear();
        log.clear();
        down = false;
        current = "";
        nextGroup = 1;
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("employees"))
            employees.put(e.getAsJsonObject().get("account").getAsString(), e.getAsJsonObject());
        for (JsonElement v : seed.getAsJsonArray("vehicles"))
            vehicles.put(v.getAsJsonObject().get("platte").getAsString(), v.getAsJsonObject());
        for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("projects").entrySet())
            projects.put(p.getKey(), p.getValue().getAsJsonArray());
        for (JsonElement notice : seed.getAsJsonArray("notices"))
            mailboxes(notices, str(notice.getAsJsonObject(), "receiver")).add(notice.getAsJsonObject());
        release = seed.getAsJsonObject("release");
        String apk = release.get("file").getAsString();
        files.put("apk/" + apk, Files.readAllBytes(new File(dir, apk).toPath()));
    }

    /** Starts serving on the port, 0 for a free one. */
    public TrackServer start(int port) throws IOException {
        web.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    /** host:port, the value of the app's track.server setting that points at this server. */
    public String authority() {
        return web.getHostName() + ":" + web.getPort();
    }

    public void stop() throws IOException {
        web.shutdown();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TrackServer server = new TrackServer(new File(args.length > 1 ? args[1] : "stubs/server")).start(port);
        System.out.println("Server stand-in on " + server.authority() + ": start the app with -Dtrack.server=" + server.authority());
        Thread.currentThread().join();
    }

    /** Lets the command client's "Expect: 100-continue" go on at once. */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.EXPECT_CONTINUE);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if (down)
            return new MockResponse().setResponseCode(503);
        String path = request.getPath().split("\\?")[0];
        String host = request.getHeader("Host");
        if (path.endsWith("/websocket"))
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket socket, Response response) {
                    synchronized (sockets) {
                        sockets.put(socket, current);
                    }
                }

                @Override
                public void onClosed(WebSocket socket, int code, String reason) {
                    synchronized (sockets) {
                        sockets.remove(socket);
                    }
                }
            });
        if (path.endsWith("/ServletHttpCommandApi"))
            return text(command(request.getBody().readUtf8(), host));
        if (path.endsWith("/UploadFaceServlet"))
            return upload(request, "avatars/");
        if (path.endsWith("/UploadBinFileServlet"))
            return upload(request, "msgRecords/");
        if (path.endsWith("/ApkUpadateServlet"))
            return release == null ? new MockResponse().setResponseCode(404) : text("http://" + host + "/ImSdkD/apk/" + release.get("file").getAsString());
        for (String dir : new String[]{"avatars/", "msgRecords/", "apk/"}) {
            int at = path.indexOf("/" + dir);
            byte[] file = at < 0 ? null : files.get(dir + path.substring(at + dir.length() + 1));
            if (file != null)
                return new MockResponse().setBody(new okio.Buffer().write(file));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=UTF-8").setBody(body);
    }

    /** Stores the multipart request's file part under its file name; answers the URL it is served at. */
    private MockResponse upload(RecordedRequest request, String dir) {
        byte[] data = request.getBody().readByteArray();
        String contentType = request.getHeader("Content-Type");
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        int name = raw.indexOf("filename=\"");
        if (name < 0)
            return new MockResponse().setResponseCode(400);
        String fileName = raw.substring(name + 10, raw.indexOf('"', name + 10));
        int start = raw.indexOf("\r\n\r\n", name) + 4;
        files.put(dir + fileName, Arrays.copyOfRange(data, start, raw.indexOf(boundary, start)));
        return text("http://" + request.getHeader("Host") + "/photo/" + dir + fileName);
    }

    /** Answers one "head&body" command with "head&body"; the host names this server in file URLs. */
    public String command(String text, String host) {
        int split = text.indexOf('&');
        JsonObject head = JsonParser.parseString(text.substring(0, split)).getAsJsonObject();
        JsonElement body = JsonParser.parseString(text.substring(split + 1));
        String cmd = head.get("cmd").getAsString();
        String sub = head.get("subCmd").getAsString();
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (cmd + "/" + sub) {
            case "user3/loginHard":
            case "user3/comein": {
                String hcode = str(in, "password");
                JsonObject employee = employeeBoundTo(hcode);
                if (employee != null && !str(in, "telephone").isEmpty())
                    employee.addProperty("telephone", str(in, "telephone"));
                JsonObject vehicle = employee == null ? vehicleBoundTo(hcode) : null;
                JsonObject user = employee != null ? user(employee, "employee") : vehicle != null ? driver(vehicle) : null;
                if (user != null)
                    signIn(str(user, "account"));
                return reply(cmd, sub, user != null ? 1 : 0, user != null ? user : new JsonObject());
            }
            case "user3/searchType": {
                JsonObject employee = employee(str(in, "account"));
                return reply(cmd, sub, employee != null ? 1 : 0, employee != null ? user(employee, "employee") : new JsonObject());
            }
            case "vehicle/search": {
                String plate = str(in, "platte");
                JsonArray found = new JsonArray();
                for (JsonObject vehicle : vehicles.values())
                    if (plate.equals("*") || vehicle.get("platte").getAsString().equalsIgnoreCase(plate))
                        found.add(vehicle);
                return reply(cmd, sub, found.size() > 0 ? 1 : 0, found);
            }
            case "user3/bind": {
                String hcode = str(in, "password");
                JsonObject employee = employee(str(in, "account"));
                if (employee == null || !free(str(employee, "password"), hcode))
                    return reply(cmd, sub, 0, new JsonObject());
                unbind(hcode);
                employee.addProperty("password", hcode);
                signIn(str(employee, "account"));
                return reply(cmd, sub, 1, user(employee, "employee"));
            }
            case "vehicle/bind": {
                String hcode = str(in, "company");
                JsonObject vehicle = vehicle(str(in, "platte"));
                if (vehicle == null || !free(str(vehicle, "company"), hcode))
                    return reply("user3", "vehicleBind", 0, new JsonObject());
                unbind(hcode);
                vehicle.addProperty("company", hcode);
                signIn(str(vehicle, "platte"));
                return reply("user3", "vehicleBind", 1, driver(vehicle));
            }
            case "user3/update": {
                JsonObject employee = employee(str(in, "account"));
                if (employee == null)
                    return reply(cmd, sub, 0, in);
                for (String field : new String[]{"name", "city", "telephone"})
                    employee.addProperty(field, str(in, field));
                return reply(cmd, sub, 1, user(employee, "employee"));
            }
            case "user3/updateLocation":
                locate(str(in, "account"), str(in, "lat"), str(in, "lon"), str(in, "time"));
                return NOOP;
            case "project/search": {
                JsonArray list = projects.get(str(in, "account").toUpperCase());
                return reply(cmd, sub, 1, list != null ? list : new JsonArray());
            }
            case "route/make":
                return reply(cmd, sub, 1, route(in));
            case "record/upload":
            case "record/update":
                records.put(str(in, "workSheetId") + " " + str(in, "type"), in);
                return reply(cmd, sub, 1, in);
            case "umsg/send": {
                JsonObject sent = in.deepCopy();
                send(in);
                return sendAck(cmd, sent, 1);
            }
            case "user3/searchPlatte": {
                JsonObject vehicle = vehicle(str(in, "account"));
                return reply(cmd, sub, vehicle != null ? 1 : 0, vehicle != null ? driver(vehicle) : new JsonObject());
            }
            case "contact/msgoff": {
                Deque<JsonObject> mailbox = mailboxes.get(str(in, "contactID"));
                JsonObject msg = mailbox == null ? null : mailbox.poll();
                return msg != null ? reply("umsg", "send", 1, msg) : reply(cmd, sub, 1, new JsonArray());
            }
            case "post2/add_unbind":
                post(in);
                return NOOP;
            case "route/queryFull": {
                JsonObject route = routes.get(str(in, "GDBH"));
                return reply(cmd, sub, route != null ? 1 : 0, route != null ? route : in);
            }
            default:
                return account(cmd, sub, in, host);
        }
    }

    /** The account, contact, group and message commands that the screens do not use. */
    private String account(String cmd, String sub, JsonObject in, String host) {
        String who = str(in, "account");
        switch (cmd + "/" + sub) {
            case "user3/register": {
                if (who.isEmpty() || employee(who) != null)
                    return reply(cmd, sub, 0, in);
                JsonObject user = user(in, "employee");
                employees.put(who, user);
                signIn(who);
                return reply(cmd, sub, 1, user);
            }
            case "user3/login": {
                JsonObject user = employee(who);
                if (user == null || str(in, "password").isEmpty() || !str(in, "password").equals(str(user, "password")))
                    return reply(cmd, sub, 0, in);
                signIn(str(user, "account"));
                return reply(cmd, sub, 1, user(user, "employee"));
            }
            case "user3/logout": {
                if (!who.equals(current))
                    return reply(cmd, sub, 0, in);
                current = "";
                return reply(cmd, sub, 1, in);
            }
            case "user3/amsgoff": {
                JsonObject notice = mailboxes(notices, current).poll();
                return notice != null ? reply("amsg", "send", 1, notice) : NOOP;
            }
            case "contact/list":
                return reply(cmd, sub, 1, contactList(str(in, "contactID")));
            case "contact/search": {
                JsonArray found = new JsonArray();
                for (JsonObject user : employees.values())
                    if (str(user, "account").contains(str(in, "contactID")) || str(user, "name").contains(str(in, "contactID")))
                        found.add(contact(str(user, "account"), ""));
                return reply(cmd, sub, 1, found);
            }
            case "contact/request": {
                String target = str(in, "contactID");
                if (employee(target) == null || target.equals(current) || contacts(current).containsKey(target))
                    return reply(cmd, sub, 0, new JsonArray());
                requests.computeIfAbsent(target, k -> new ArrayList<>()).add(current);
                push(target, "contact", "requestAck", contact(current, ""));
                return reply(cmd, sub, 1, single(contact(target, "")));
            }
            case "contact/pass": {
                String requester = str(in, "contactID");
                List<String> waiting = requests.get(current);
                if (waiting == null || !waiting.remove(requester))
                    return reply(cmd, sub, 0, new JsonArray());
                contacts(current).put(requester, "");
                contacts(requester).put(current, "");
                push(requester, "contact", "passAck", contact(current, ""));
                return reply(cmd, sub, 1, single(contact(requester, "")));
            }
            case "contact/remove": {
                String other = str(in, "contactID");
                if (contacts(current).remove(other) == null)
                    return reply(cmd, sub, 0, new JsonArray());
                contacts(other).remove(current);
                return reply(cmd, sub, 1, single(contact(other, "")));
            }
            case "contact/remark": {
                String other = str(in, "contactID");
                if (!contacts(current).containsKey(other))
                    return reply(cmd, sub, 0, new JsonArray());
                contacts(current).put(other, str(in, "remark"));
                return reply(cmd, sub, 1, single(contact(other, str(in, "remark"))));
            }
            case "group/lauch": {
                JsonObject group = in.deepCopy();
                group.addProperty("id", "G" + nextGroup++);
                group.addProperty("owner", current);
                groups.put(str(group, "id"), group);
                members(str(group, "id")).put(current, "");
                return reply(cmd, sub, 1, single(group));
            }
            case "group/list": {
                JsonArray list = new JsonArray();
                for (JsonObject group : groups.values())
                    if (members(str(group, "id")).containsKey(str(in, "id")))
                        list.add(group);
                return reply(cmd, sub, 1, list);
            }
            case "group/dismiss":
            case "group/remark": {
                JsonObject group = groups.get(str(in, "id"));
                if (group == null || !str(group, "owner").equals(current))
                    return reply(cmd, sub, 0, new JsonArray());
                if (sub.equals("dismiss")) {
                    groups.remove(str(group, "id"));
                    members.remove(str(group, "id"));
                } else {
                    group.addProperty("remark", str(in, "remark"));
                }
                return reply(cmd, sub, 1, single(group));
            }
            case "group/getmember":
                return reply("member", "list", groups.containsKey(str(in, "id")) ? 1 : 0, memberList(str(in, "id"), null));
            case "group/msgoff": {
                JsonObject msg = mailboxes(groupMail, current + " " + str(in, "id")).poll();
                return msg != null ? reply("gmsg", "umsg", 1, msg) : NOOP;
            }
            case "member/add":
            case "member/remove":
            case "member/setowner":
            case "member/nick":
            case "member/getavatar":
                return member(cmd, sub, in);
            case "gmsg/send": {
                String group = str(in, "groupid");
                JsonObject sent = in.deepCopy();
                if (!members(group).containsKey(str(in, "sender")))
                    return sendAck(cmd, sent, 0);
                for (String member : members(group).keySet())
                    if (!member.equals(str(in, "sender")))
                        mailboxes(groupMail, member + " " + group).add(in);
                return sendAck(cmd, sent, 1);
            }
            default:
                return NOOP;
        }
    }

    /**
     * The sender learns whether a text, location or record went out; a file's sender gets no
     * answer, as its phone would take one for a file to download.
     */
    private String sendAck(String cmd, JsonObject sent, int status) {
        String type = str(sent, "type");
        boolean acked = type.equals("text") || type.equals("location") || type.equals("workrecord");
        return acked ? reply(cmd, "sendAck", status, sent) : NOOP;
    }

    /** The member commands: only the group's owner changes its members; each answers the member. */
    private String member(String cmd, String sub, JsonObject in) {
        String group = str(in, "id");
        String who = str(in, "memberID");
        Map<String, String> list = groups.containsKey(group) ? members(group) : null;
        boolean owner = list != null && str(groups.get(group), "owner").equals(current);
        boolean ok;
        switch (sub) {
            case "add":
                ok = owner && employee(who) != null && !list.containsKey(who);
                if (ok)
                    list.put(who, "");
                break;
            case "remove":
                ok = owner && list.containsKey(who) && !who.equals(current);
                if (ok) {
                    JsonArray removed = memberList(group, who);
                    list.remove(who);
                    return reply(cmd, sub, 1, removed);
                }
                break;
            case "setowner":
                ok = owner && list.containsKey(who) && in.get("owner").getAsBoolean();
                if (ok)
                    groups.get(group).addProperty("owner", who);
                break;
            case "nick":
                ok = list != null && list.containsKey(who) && (who.equals(current) || owner);
                if (ok)
                    list.put(who, str(in, "nick"));
                break;
            default:
                ok = list != null && list.containsKey(who);
        }
        return reply(cmd, sub, ok ? 1 : 0, ok ? memberList(group, who) : new JsonArray());
    }

    private Map<String, String> contacts(String account) {
        return contacts.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private Map<String, String> members(String group) {
        return members.computeIfAbsent(group, k -> new LinkedHashMap<>());
    }

    private static Deque<JsonObject> mailboxes(Map<String, Deque<JsonObject>> boxes, String key) {
        return boxes.computeIfAbsent(key, k -> new ArrayDeque<>());
    }

    private static JsonObject contact(String account, String remark) {
        JsonObject contact = new JsonObject();
        contact.addProperty("contactID", account);
        contact.addProperty("remark", remark);
        return contact;
    }

    private JsonArray contactList(String account) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> contact : contacts(account).entrySet())
            list.add(contact(contact.getKey(), contact.getValue()));
        return list;
    }

    /** A group's members, or only the one named. */
    private JsonArray memberList(String group, String only) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> member : members(group).entrySet()) {
            if (only != null && !only.equals(member.getKey()))
                continue;
            JsonObject info = new JsonObject();
            info.addProperty("id", group);
            info.addProperty("memberID", member.getKey());
            info.addProperty("nick", member.getValue());
            info.addProperty("owner", member.getKey().equals(str(groups.get(group), "owner")));
            list.add(info);
        }
        return list;
    }

    private static JsonArray single(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    /** The phone signed in with this account; its open WebSockets are now that account's. */
    private void signIn(String account) {
        current = account;
        synchronized (sockets) {
            sockets.replaceAll((socket, owner) -> account);
        }
    }

    /** Tells a user's phone, over its WebSocket, what another user did. */
    private void push(String to, String cmd, String sub, JsonObject element) {
        String text = reply(cmd, sub, 1, single(element));
        synchronized (sockets) {
            for (Map.Entry<WebSocket, String> socket : sockets.entrySet())
                if (socket.getValue().equals(to))
                    socket.getKey().send(text);
        }
    }

    private String reply(String cmd, String sub, int status, JsonElement body) {
        JsonObject head = new JsonObject();
        head.addProperty("cmd", cmd);
        head.addProperty("subCmd", sub);
        head.addProperty("status", status);
        return gson.toJson(head) + "&" + gson.toJson(body);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A binding shorter than 5 characters counts as none, as the app reads it. */
    private static boolean free(String boundTo, String hcode) {
        return boundTo.length() <= 4 || boundTo.equals(hcode);
    }

    private JsonObject employee(String account) {
        for (JsonObject employee : employees.values())
            if (employee.get("account").getAsString().equalsIgnoreCase(account))
                return employee;
        return null;
    }

    private JsonObject vehicle(String plate) {
        for (JsonObject vehicle : vehicles.values())
            if (vehicle.get("platte").getAsString().equalsIgnoreCase(plate))
                return vehicle;
        return null;
    }

    private JsonObject employeeBoundTo(String hcode) {
        for (JsonObject employee : employees.values())
            if (!hcode.isEmpty() && hcode.equals(str(employee, "password")))
                return employee;
        return null;
    }

    private JsonObject vehicleBoundTo(String hcode) {
        for (JsonObject vehicle : vehicles.values())
            if (!hcode.isEmpty() && hcode.equals(str(vehicle, "company")))
                return vehicle;
        return null;
    }

    /** One phone holds one binding: a new one drops the old. */
    private void unbind(String hcode) {
        for (JsonObject employee : employees.values())
            if (hcode.equals(str(employee, "password")))
                employee.addProperty("password", "");
        for (JsonObject vehicle : vehicles.values())
            if (hcode.equals(str(vehicle, "company")))
                vehicle.addProperty("company", "");
    }

    /** The user as the app reads it: every field present, none null. */
    private static JsonObject user(JsonObject from, String type) {
        JsonObject user = new JsonObject();
        for (String field : USER_FIELDS)
            user.addProperty(field, str(from, field));
        user.addProperty("type", type);
        return user;
    }

    /** A bound vehicle's driver: the plate is the account, the phone's device code the password. */
    private static JsonObject driver(JsonObject vehicle) {
        JsonObject driver = user(vehicle, "driver");
        String plate = str(vehicle, "platte");
        driver.addProperty("account", plate);
        driver.addProperty("password", str(vehicle, "company"));
        driver.addProperty("name", str(vehicle, "driver"));
        driver.addProperty("flag", plate + " - " + str(vehicle, "type"));
        return driver;
    }

    private void locate(String account, String lat, String lon, String time) {
        JsonObject who = employee(account);
        if (who == null)
            who = vehicle(account);
        if (who == null)
            return;
        who.addProperty("lat", lat);
        who.addProperty("lon", lon);
        who.addProperty("time", time);
    }

    /** The route of a work order: from the origin the app sends to the order's destination. */
    private JsonObject route(JsonObject in) {
        JsonObject route = in.deepCopy();
        String destination = "";
        for (JsonArray list : projects.values())
            for (JsonElement project : list)
                if (str(project.getAsJsonObject(), "GDBH").equals(str(in, "GDBH")))
                    destination = str(project.getAsJsonObject(), "destination");
        route.addProperty("path", destination.isEmpty() ? str(in, "origin") : str(in, "origin") + ";" + destination);
        routes.put(str(in, "GDBH"), route);
        return route;
    }

    /**
     * Queues a message for its receiver; a file travels as the URL its upload answered. A location
     * also moves its sender.
     */
    private void send(JsonObject msg) {
        if (str(msg, "type").equals("location")) {
            JsonObject at = JsonParser.parseString(str(msg, "content")).getAsJsonObject();
            locate(str(msg, "sender"), str(at, "lat"), str(at, "lon"), str(msg, "timeStamp"));
        }
        String receiver = str(msg, "receiver");
        if (!receiver.isEmpty())
            mailboxes.computeIfAbsent(receiver, k -> new ArrayDeque<>()).add(msg);
    }

    /** Logs a post command; an unbind one also drops the account's binding. */
    private void post(JsonObject cmd) {
        String func = str(cmd, "func");
        String body = str(cmd, "body");
        log.add(func + " " + body);
        if (func.startsWith("unbind_")) {
            String account = str(JsonParser.parseString(body).getAsJsonObject(), "account");
            JsonObject employee = employee(account);
            JsonObject vehicle = vehicle(account);
            if (employee != null && func.equals("unbind_emploee"))
                employee.addProperty("password", "");
            if (vehicle != null && func.equals("unbind_platte"))
                vehicle.addProperty("company", "");
        }
    }
}
