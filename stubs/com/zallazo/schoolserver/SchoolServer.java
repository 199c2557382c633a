/*
 * Stand-in for the school server, which can't be had here. It serves the REST API that
 * onlyclass/api/ClassApiService and liveroom/web/DataReader call, on 127.0.0.1, from a small JSON
 * data file (stubs/school-data.json): login checks the password and issues a token that every
 * other call must carry in its "token" header (else HTTP 401 with a non-0 code and a message); the schedule and the day's lessons are the lessons
 * the user is a member of; password and school changes, praise counts and the uploaded logs are
 * kept while it runs.
 *
 * Start alone: SchoolServer [--port N] [--data FILE]
 */
package com.zallazo.schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_LOGIN = 1001;
    public static final int CODE_BAD_PASSWORD = 1002;
    public static final int CODE_BAD_TOKEN = 1003;
    public static final int CODE_NOT_FOUND = 1004;
    public static final int CODE_BAD_REQUEST = 1005;

    private static final Pattern ID_PATH = Pattern.compile("/api/(lesson/get|lesson/room_state_get|lesson/study_report_url_get|tx/auth/user_sig_get|student/switch_school)/([^/]+)");

    /** The data file's content, as changed while the server runs. */
    public final JsonObject data;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    /** Bodies of the upload and log calls, by path. */
    public final Map<String, List<String>> uploads = new ConcurrentHashMap<>();
    private HttpServer server;

    public SchoolServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. Returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String file = "stubs/school-data.json";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                file = args[i + 1];
            }
        }
        System.out.println("school server at " + new SchoolServer(file).start(port));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject reply;
        try {
            reply = route(path, exchange.getRequestHeaders().getFirst("token"), query, body);
        } catch (RuntimeException e) {
            reply = result(CODE_BAD_REQUEST, "bad request: " + e.getMessage());
        }
        byte[] bytes = (reply == null ? "{\"message\":\"not found\"}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        int status = reply == null ? 404 : reply.get("code").getAsInt() == CODE_BAD_TOKEN ? 401 : 200;
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String path, String token, Map<String, String> query, String body) {
        if ("/api/student/login".equals(path)) {
            return login(JsonParser.parseString(body).getAsJsonObject());
        }
        if ("/api/client_version/last_get/android".equals(path)) {
            return result(CODE_OK, "成功", data.get("version"));
        }
        JsonObject user = token == null ? null : tokens.get(token);
        if (user == null) {
            return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
        }
        Matcher matcher = ID_PATH.matcher(path);
        if (matcher.matches()) {
            return byId(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8), user, token);
        }
        switch (path) {
            case "/api/user/login_info":
                return result(CODE_OK, "成功", loginInfo(user));
            case "/api/user/modify_password": {
                JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                if (!user.get("password").getAsString().equals(request.get("oldPwd").getAsString())) {
                    return result(CODE_BAD_PASSWORD, "原密码错误");
                }
                user.addProperty("password", request.get("newPwd").getAsString());
                return result(CODE_OK, "修改成功");
            }
            case "/api/lesson/schedule":
                return result(CODE_OK, "成功", schedule(user, query.get("startDate"), query.get("endDate")));
            case "/api/lesson/query":
                return result(CODE_OK, "成功", lessonsOf(user, parseDay(query.get("endDateStr"))));
            case "/api/lesson/child_room/detail":
                return childRoomDetail(Integer.parseInt(query.get("id")));
            case "/api/lesson/room_init": {
                JsonObject lesson = lesson(JsonParser.parseString(body).getAsJsonObject().get("id").getAsInt());
                if (lesson == null) {
                    return result(CODE_NOT_FOUND, "课程不存在");
                }
                lesson.addProperty("initCount", lesson.has("initCount") ? lesson.get("initCount").getAsInt() + 1 : 1);
                return result(CODE_OK, "成功");
            }
            case "/api/lesson/member_favour":
                return favour(JsonParser.parseString(body).getAsJsonObject());
            case "/api/key_frame/flow_list":
                return result(CODE_OK, "成功", new JsonArray());
            case "/api/user/device_update":
            case "/api/lesson/video_view_log_create":
            case "/api/lesson/member_behavior_create":
            case "/api/lesson_card/log":
                uploads.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                return result(CODE_OK, "成功");
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject request) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(request.get("username").getAsString())
                    && user.get("password").getAsString().equals(request.get("password").getAsString())) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user);
                JsonObject account = new JsonObject();
                account.addProperty("token", token);
                for (String key : new String[]{"userId", "name", "sid", "userRole"}) {
                    account.add(key, user.get(key));
                }
                return result(CODE_OK, "成功", account);
            }
        }
        return result(CODE_BAD_LOGIN, "账号或密码错误");
    }

    private JsonObject byId(String kind, String id, JsonObject user, String token) {
        if ("tx/auth/user_sig_get".equals(kind)) {
            if (!id.equals(user.get("userId").getAsString())) {
                return result(CODE_BAD_REQUEST, "不能获取他人的签名");
            }
            return result(CODE_OK, "成功", new Gson().toJsonTree(id + "." + Integer.toHexString(token.hashCode())));
        }
        if ("student/switch_school".equals(kind)) {
            for (JsonElement school : user.getAsJsonArray("schools")) {
                if (school.getAsString().equals(id)) {
                    user.addProperty("sid", Integer.parseInt(id));
                    return result(CODE_OK, "切换成功");
                }
            }
            return result(CODE_NOT_FOUND, "不在该学校");
        }
        JsonObject lesson = lesson(Integer.parseInt(id));
        if (lesson == null) {
            return result(CODE_NOT_FOUND, "课程不存在");
        }
        switch (kind) {
            case "lesson/get": {
                JsonObject detail = pick(lesson, "id", "name", "type", "state", "parentId", "actualBeginTime", "members",
                        "feedbackFlag", "feedbackUrl", "cloudStreamSpec", "downloadFile", "files");
                JsonObject reply = result(CODE_OK, "成功", detail);
                reply.addProperty("serviceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                return reply;
            }
            case "lesson/room_state_get": {
                JsonObject state = new JsonObject();
                state.add("roomState", lesson.get("roomStateInfo"));
                state.add("memberStates", lesson.get("members"));
                return result(CODE_OK, "成功", state);
            }
            default:
                return result(CODE_OK, "成功", lesson.get("studyReportUrl"));
        }
    }

    private JsonObject loginInfo(JsonObject user) {
        JsonObject info = pick(user, "userId", "name", "sid", "userRole");
        JsonArray schools = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("schools")) {
            for (JsonElement school : data.getAsJsonArray("schools")) {
                if (school.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                    schools.add(school);
                }
            }
            if (id.getAsInt() == user.get("sid").getAsInt()) {
                info.add("sname", schools.get(schools.size() - 1).getAsJsonObject().get("name"));
            }
        }
        info.add("schools", schools);
        return info;
    }

    /** The days in [start, end] with a lesson of the user, as "y-M-d" (the calendar's own form). */
    private JsonObject schedule(JsonObject user, String start, String end) {
        Date from = parseDay(start);
        Date to = parseDay(end);
        TreeSet<Date> days = new TreeSet<>();
        for (JsonObject lesson : lessonsOf(user)) {
            Date day = parseDay(lesson.get("beginTime").getAsString().substring(0, 10));
            if (!day.before(from) && !day.after(to)) {
                days.add(day);
            }
        }
        JsonArray dates = new JsonArray();
        for (Date day : days) {
            dates.add(new SimpleDateFormat("y-M-d").format(day));
        }
        JsonObject schedule = new JsonObject();
        schedule.add("classDates", dates);
        return schedule;
    }

    private JsonArray lessonsOf(JsonObject user, Date day) {
        JsonArray lessons = new JsonArray();
        for (JsonObject lesson : lessonsOf(user)) {
            if (parseDay(lesson.get("beginTime").getAsString().substring(0, 10)).equals(day)) {
                lessons.add(pick(lesson, "id", "name", "type", "state", "roomState", "beginTime", "endTime", "hasFile",
                        "studyReportFlag", "reported", "members", "playbacks"));
            }
        }
        return lessons;
    }

    /** The lessons (not child rooms) that list the user as a member. */
    private List<JsonObject> lessonsOf(JsonObject user) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            if (lesson.get("parentId").getAsInt() == 0 && memberOf(lesson, user.get("userId").getAsString()) != null) {
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    private JsonObject childRoomDetail(int id) {
        JsonObject lesson = lesson(id);
        if (lesson == null) {
            return result(CODE_NOT_FOUND, "课程不存在");
        }
        JsonArray childRooms = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("lessons")) {
            JsonObject child = element.getAsJsonObject();
            if (child.get("parentId").getAsInt() == id) {
                JsonObject room = new JsonObject();
                room.add("roomId", child.get("id"));
                room.add("roomName", child.get("name"));
                room.add("parentId", child.get("parentId"));
                room.add("roomState", child.get("roomStateInfo"));
                room.add("memberStates", child.get("members"));
                childRooms.add(room);
            }
        }
        JsonObject detail = new JsonObject();
        detail.add("lessonId", lesson.get("id"));
        detail.add("lessonName", lesson.get("name"));
        detail.addProperty("childRoomStatus", lesson.has("childRoomStatus") ? lesson.get("childRoomStatus").getAsInt() : 0);
        detail.add("childRooms", childRooms);
        return result(CODE_OK, "成功", detail);
    }

    private JsonObject favour(JsonObject request) {
        JsonObject lesson = lesson(request.get("id").getAsInt());
        JsonObject member = lesson == null ? null : memberOf(lesson, request.get("userId").getAsString());
        if (member == null) {
            return result(CODE_NOT_FOUND, "成员不存在");
        }
        member.addProperty("favourCount", member.get("favourCount").getAsInt() + 1);
        return result(CODE_OK, "成功", pick(member, "userId", "favourCount"));
    }

    public JsonObject lesson(int id) {
        for (JsonElement element : data.getAsJsonArray("lessons")) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject memberOf(JsonObject lesson, String userId) {
        for (JsonElement member : lesson.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    private static JsonObject result(int code, String message) {
        return result(code, message, null);
    }

    private static JsonObject result(int code, String message, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.addProperty("requestId", UUID.randomUUID().toString());
        if (payload != null) {
            reply.add("data", payload);
        }
        return reply;
    }

    /** Reads "yyyy-MM-dd" with or without leading zeros. */
    private static Date parseDay(String day) {
        try {
            return new SimpleDateFormat("y-M-d").parse(day);
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad date " + day);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }
}
