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
        for (Map<?, ?> state : Arrays.asList(employees, vehicles, projects, routes, records, mailboxes, files))
            state.clear();
        log.clear();
        down = false;
        JsonObject seed = JsonParser.parseString(
                new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("employees"))
            employees.put(e.getAsJsonObject().get("account").getAsString(), e.getAsJsonObject());
        for (JsonElement v : seed.getAsJsonArray("vehicles"))
            vehicles.put(v.getAsJsonObject().get("platte").getAsString(), v.getAsJsonObject());
        for (Map.Entry<String, JsonElement> p : seed.getAsJsonObject("projects").entrySet())
            projects.put(p.getKey(), p.getValue().getAsJsonArray());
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

    /** Stores the multipart request's file part under its file name. */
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
        return text(fileName);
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
            case "user3/loginHard": {
                String hcode = str(in, "password");
                JsonObject employee = employeeBoundTo(hcode);
                if (employee != null && !str(in, "telephone").isEmpty())
                    employee.addProperty("telephone", str(in, "telephone"));
                JsonObject vehicle = employee == null ? vehicleBoundTo(hcode) : null;
                JsonObject user = employee != null ? user(employee, "employee") : vehicle != null ? driver(vehicle) : null;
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
                return reply(cmd, sub, 1, user(employee, "employee"));
            }
            case "vehicle/bind": {
                String hcode = str(in, "company");
                JsonObject vehicle = vehicle(str(in, "platte"));
                if (vehicle == null || !free(str(vehicle, "company"), hcode))
                    return reply("user3", "vehicleBind", 0, new JsonObject());
                unbind(hcode);
                vehicle.addProperty("company", hcode);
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
                // The sender learns that a text, location or record went out; a file's content is
                // a local path of the sender's, so it gets no answer.
                String type = str(in, "type");
                boolean acked = type.equals("text") || type.equals("location") || type.equals("workrecord");
                JsonObject sent = in.deepCopy();
                send(in, host);
                return acked ? reply(cmd, "sendAck", 1, sent) : NOOP;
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
            default:
                return NOOP;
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
     * Queues a message for its receiver. A file travels as the URL where the server keeps the
     * upload that came just before it; a location also moves its sender.
     */
    private void send(JsonObject msg, String host) {
        String type = str(msg, "type");
        if (type.equals("location")) {
            JsonObject at = JsonParser.parseString(str(msg, "content")).getAsJsonObject();
            locate(str(msg, "sender"), str(at, "lat"), str(at, "lon"), str(msg, "timeStamp"));
        } else if (!type.equals("text") && !type.equals("workrecord")) {
            String content = str(msg, "content");
            msg.addProperty("content", "http://" + host + "/photo/msgRecords/" + content.substring(content.lastIndexOf('/') + 1));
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
