/*
 * PublisherServer: a stand-in for the game publisher's server, used by the example program and
 * the tests. It is NOT the real server. It answers the same requests (HTTP POST to "/" with
 * "?method=NAME" and a form-encoded body) from its own in-memory state and the settings in
 * server.properties, logs every request and records role and CDN reports so tests can check them.
 */
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Serves the publisher API on a local HTTP server. handle turns each exchange into a JSON reply
 * built by answer, which runs under the object lock, reads the method from the query and the form
 * body, and passes both to dispatch. Each handler either returns its data object, giving state 1,
 * or throws Failure, giving state 0 with that message; any other exception becomes a "server
 * error" message. All state lives in this instance's maps and lists, guarded by the same lock as
 * the public getters, and settings are read again on each request. Challenge steps are settled
 * against tlc.targets whenever a role is loaded, and both time windows count from the moment the
 * instance was created.
 */
public class PublisherServer {

    private static final List<String> ROLE_EVENTS = Arrays.asList("server_enter", "role_create", "role_enter",
            "role_level_up", "role_complete_newbie", "role_complete_daily_task", "role_join_guild", "role_quit");
    private static final String[] FLOATBALL_INT_KEYS = {"floatball_show_state", "user_center_state",
            "game_website_state", "ug_coin_state", "facebook_page_state", "fivestar_praise_state", "gam_gift_state",
            "customer_service_state", "hide_floatball_state", "notice_state", "floatball_restrict_level",
            "fivestar_reviews_restrict_level", "user_account_center_popup_level"};
    private static final String[] FLOATBALL_STRING_KEYS = {"game_website_url", "facebook_page_url",
            "ug_coin_recharge_url", "ug_coin_order_list_url", "ug_coin_course_url"};
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Loaded settings; read on every request, so tests may change them at runtime. */
    public final Properties settings = new Properties();

    private final HttpServer server;
    private final long startMillis = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, Account> accountsByUuid = new HashMap<>();
    private final Map<String, Account> accountsById = new LinkedHashMap<>();
    // pending codes, key user_id + "|" + target
    private final Map<String, String> pendingCodes = new HashMap<>();
    // last code sent to a target (phone or mail), for codeSentTo
    private final Map<String, String> lastCodes = new HashMap<>();
    // true love challenge state, key server_id + "/" + role_id
    private final Map<String, Role> roles = new HashMap<>();

    private static class Account {
        String userId;
        String session = "";
        String bindPhone = "";
        String bindMail = "";
        int phoneGiftState = 0;
        int mailGiftState = 0;
    }

    private static class Role {
        int progress = 0;
        final Map<Integer, Integer> stepStates = new HashMap<>();
        final Map<Integer, String> stepCerts = new HashMap<>();
        LocalDate shareDate = null;
        int shareState = 0;
        int sharePrizeState = 0;
        String sharePrizeCert = "";
    }

    /** Thrown by a handler to answer state 0 with the given message. */
    private static class Failure extends Exception {
        private static final long serialVersionUID = 1L;

        Failure(String message) {
            super(message);
        }
    }

    private PublisherServer() throws IOException {
        InputStream in = PublisherServer.class.getResourceAsStream("server.properties");
        if (null == in) {
            throw new IOException("server.properties not found next to PublisherServer");
        }
        try {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        // Binds the loopback address on a port the system picks, so callers must take the address
        // from baseUrl after start rather than assume a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1 on an ephemeral port, loads server.properties and starts serving. */
    public static PublisherServer start() throws IOException {
        PublisherServer publisherServer = new PublisherServer();
        publisherServer.server.start();
        return publisherServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** One line per handled request (method and outcome), plus one per code sent. */
    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    /** Recorded role.report and cdn.report requests, in order: the params plus "method". */
    public synchronized List<JSONObject> getReports() {
        return new ArrayList<>(reports);
    }

    /** The last verification code sent to that phone ("86#12345") or mail, or null. */
    public synchronized String codeSentTo(String target) {
        return lastCodes.get(target);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(exchange).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Handles one request under the lock, logs it and builds the reply {"state","message","data"}. */
    private synchronized JSONObject answer(HttpExchange exchange) {
        String method = "";
        JSONObject data = null;
        String message = "success";
        try {
            method = param(parseForm(exchange.getRequestURI().getRawQuery()), "method");
            Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!"POST".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath())) {
                throw new Failure("only POST to / is supported");
            }
            data = dispatch(method, params);
        } catch (Failure f) {
            message = f.getMessage();
        } catch (Exception e) {
            message = "server error: " + e;
        }
        log.add(method + (null != data ? " -> ok" : " -> error: " + message));
        JSONObject reply = new JSONObject();
        try {
            reply.put("state", null != data ? 1 : 0);
            reply.put("message", message);
            reply.put("data", null != data ? data : new JSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private JSONObject dispatch(String method, Map<String, String> p) throws Failure, JSONException {
        switch (method) {
            case "game.init": return gameInit(p);
            case "user.guestLogin": return guestLogin(p);
            case "floatball.getInfo": return floatballInfo();
            case "gam.getEventList": return gamEventList();
            case "role.report": return roleReport(p);
            case "cdn.report": return cdnReport(p);
            case "auth.sendPhoneCode": return sendCode(p, "phone");
            case "auth.sendMailCode": return sendCode(p, "mail");
            case "auth.bindPhone": return bind(p, "phone");
            case "auth.bindMail": return bind(p, "mail");
            case "bigChallenge.getInfo": return tlcInfo(p);
            case "bigChallenge.activeUpload": return tlcActiveUpload(p);
            case "bigChallenge.shareUpload": return tlcShareUpload(p);
            case "bigChallenge.prizeExchange": return tlcPrizeExchange(p);
            case "bigChallenge.sharePrizeExchange": return tlcSharePrizeExchange(p);
            default: throw new Failure("unknown method");
        }
    }

    // ---------------------------------------------------------------- game, user, floatball, gam

    private JSONObject gameInit(Map<String, String> p) throws Failure, JSONException {
        String androidId = param(p, "android_id");
        if (androidId.isEmpty()) {
            throw new Failure("no android_id");
        }
        // The uuid is a name-based UUID of the android_id, so the same device always gets the same
        // uuid and therefore reaches the same account in guestLogin.
        String uuid = UUID.nameUUIDFromBytes(("device:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
        return new JSONObject().put("uuid", uuid);
    }

    private JSONObject guestLogin(Map<String, String> p) throws Failure, JSONException {
        String uuid = param(p, "uuid");
        if (uuid.isEmpty()) {
            throw new Failure("no device uuid");
        }
        Account account = accountsByUuid.get(uuid);
        if (null == account) {
            account = new Account();
            // User ids are issued in order from user.first_id plus the account count (with the
            // default, 100001, then 100002, and so on), and they exist only in this instance's
            // memory.
            account.userId = String.valueOf(intSetting("user.first_id", 100001) + accountsById.size());
            accountsByUuid.put(uuid, account);
            accountsById.put(account.userId, account);
        }
        account.session = account.userId + "." + randomHex(16);
        JSONObject data = new JSONObject();
        data.put("user_id", account.userId);
        data.put("user_type_name", settings.getProperty("user.type_name", "Guest"));
        data.put("session", account.session);
        data.put("bind_phone", account.bindPhone);
        data.put("bind_mail", account.bindMail);
        data.put("bind_phone_gift_state", account.phoneGiftState);
        data.put("bind_mail_gift_state", account.mailGiftState);
        return data;
    }

    private JSONObject floatballInfo() throws JSONException {
        JSONObject data = new JSONObject();
        for (String key : FLOATBALL_INT_KEYS) {
            if (null != settings.getProperty("floatball." + key)) {
                data.put(key, intSetting("floatball." + key, 0));
            }
        }
        for (String key : FLOATBALL_STRING_KEYS) {
            String value = settings.getProperty("floatball." + key);
            if (null != value) {
                data.put(key, value.trim());
            }
        }
        return data;
    }

    private JSONObject gamEventList() throws JSONException {
        JSONArray events = new JSONArray();
        // the other event comes first, so the client has to pick the five-star one by type
        events.put(new JSONObject()
                .put("event_id", intSetting("gam.bind_gift.event_id", 9002))
                .put("event_type", "bind_gift")
                .put("event_state", intSetting("gam.bind_gift.state", 1)));
        events.put(new JSONObject()
                .put("event_id", intSetting("gam.five_star.event_id", 9001))
                .put("event_type", "five_star")
                .put("event_state", intSetting("gam.five_star.state", 0)));
        return new JSONObject().put("event_list", events);
    }

    // ---------------------------------------------------------------- reports

    private JSONObject roleReport(Map<String, String> p) throws Failure, JSONException {
        String event = param(p, "event");
        if (!ROLE_EVENTS.contains(event)) {
            throw new Failure("unknown event " + event);
        }
        if (param(p, "server_id").isEmpty()) {
            throw new Failure("no server_id");
        }
        if (!"server_enter".equals(event) && param(p, "role_id").isEmpty()) {
            throw new Failure("no role_id");
        }
        record("role.report", p);
        return new JSONObject().put("event", event);
    }

    private JSONObject cdnReport(Map<String, String> p) throws Failure, JSONException {
        if (param(p, "cdn_url").isEmpty()) {
            throw new Failure("no cdn_url");
        }
        record("cdn.report", p);
        return new JSONObject();
    }

    private void record(String method, Map<String, String> p) throws JSONException {
        JSONObject report = new JSONObject();
        for (Map.Entry<String, String> entry : p.entrySet()) {
            report.put(entry.getKey(), entry.getValue());
        }
        report.put("method", method);
        reports.add(report);
    }

    // ---------------------------------------------------------------- phone and mail binding

    private JSONObject sendCode(Map<String, String> p, String channel) throws Failure, JSONException {
        Account account = account(p);
        String target = checkedTarget(p, channel);
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(account.userId + "|" + target, code);
        lastCodes.put(target, code);
        // The code is not delivered to any phone or mailbox; it only goes to the log and to
        // lastCodes, where codeSentTo lets a test read it back.
        log.add("sent code " + code + " to " + target);
        return new JSONObject().put("type", 2004);
    }

    private JSONObject bind(Map<String, String> p, String channel) throws Failure, JSONException {
        Account account = account(p);
        String target = checkedTarget(p, channel);
        String key = account.userId + "|" + target;
        String code = param(p, "code");
        // A code works once. It must match the one pending for this user and target and is removed
        // on success, while a later sendCode for the same pair replaces it.
        if (code.isEmpty() || !code.equals(pendingCodes.get(key))) {
            throw new Failure("verification code error");
        }
        pendingCodes.remove(key);
        if ("phone".equals(channel)) {
            account.bindPhone = target;
            account.phoneGiftState = 2;
        } else {
            account.bindMail = target;
            account.mailGiftState = 2;
        }
        return new JSONObject().put("type", 2005);
    }

    private Account account(Map<String, String> p) throws Failure {
        Account account = accountsById.get(param(p, "user_id"));
        if (null == account) {
            throw new Failure("unknown user_id");
        }
        return account;
    }

    private static String checkedTarget(Map<String, String> p, String channel) throws Failure {
        String target = param(p, channel);
        if ("phone".equals(channel) && !target.matches("\\d{1,4}#\\d{5,15}")) {
            throw new Failure("invalid phone number");
        }
        if ("mail".equals(channel) && !target.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Failure("invalid mail address");
        }
        return target;
    }

    // ---------------------------------------------------------------- true love challenge

    private String roleKey(Map<String, String> p) throws Failure {
        String serverId = param(p, "server_id");
        String roleId = param(p, "role_id");
        if (serverId.isEmpty() || roleId.isEmpty()) {
            throw new Failure("no server_id or role_id");
        }
        return serverId + "/" + roleId;
    }

    /** The role's state (created on first use), settled against the current targets. */
    private Role role(String key) {
        Role role = roles.get(key);
        if (null == role) {
            role = new Role();
            roles.put(key, role);
        }
        // Settling on every load only moves steps from 0 to 1, so raising tlc.targets at runtime
        // leaves steps already at 1 or 2 alone, while lowering them opens more steps. For example,
        // with progress 30 and targets "10,50", gear 1 becomes claimable and gear 2 stays 0.
        settle(key, role);
        return role;
    }

    /** Moves every step whose target is reached from 0 (not reached) to 1 (claimable, with a cert). */
    private void settle(String key, Role role) {
        int[] targets = targets();
        for (int i = 0; i < targets.length; i++) {
            int gear = i + 1;
            if (role.progress >= targets[i] && stepState(role, gear) == 0) {
                role.stepStates.put(gear, 1);
                role.stepCerts.put(gear, cert(key + "#" + gear));
            }
        }
    }

    private static int stepState(Role role, int gear) {
        Integer state = role.stepStates.get(gear);
        return null != state ? state : 0;
    }

    /** Today's share state; a share recorded on an earlier date reads as nothing shared. */
    private static void rollShareDay(Role role) {
        // The day boundary is the local date of the system default time zone, so the share state
        // resets at local midnight.
        LocalDate today = LocalDate.now();
        if (!today.equals(role.shareDate)) {
            role.shareDate = today;
            role.shareState = 0;
            role.sharePrizeState = 0;
            role.sharePrizeCert = "";
        }
    }

    private JSONObject stepJSON(Role role, int gear, int target) throws JSONException {
        int state = stepState(role, gear);
        String cert = role.stepCerts.get(gear);
        JSONObject step = new JSONObject();
        step.put("gear_position_id", gear);
        step.put("item_event_target", target);
        step.put("item_event_server_prize_image", "gift_" + gear);
        step.put("item_event_server_prize_state", state);
        step.put("item_event_server_prize_cert", state == 1 && null != cert ? cert : "");
        step.put("item_event_order_prize_image", "order_gift_" + gear);
        step.put("item_event_order_prize_state", 0);
        step.put("item_event_order_prize_cert", "");
        return step;
    }

    private JSONObject shareJSON(Role role) throws JSONException {
        rollShareDay(role);
        JSONObject share = new JSONObject();
        share.put("share_link", settings.getProperty("tlc.share_link", ""));
        share.put("share_title", settings.getProperty("tlc.share_title", ""));
        share.put("share_desc", settings.getProperty("tlc.share_desc", ""));
        share.put("today_share_state", role.shareState);
        share.put("today_share_prize_state", role.sharePrizeState);
        share.put("today_share_prize_cert", role.sharePrizeState == 1 ? role.sharePrizeCert : "");
        return share;
    }

    private JSONObject tlcInfo(Map<String, String> p) throws Failure, JSONException {
        Role role = role(roleKey(p));
        long activityEnd = windowEnd("tlc.activity_hours", 50);
        long prizeEnd = windowEnd("tlc.prize_hours", 74);
        JSONArray steps = new JSONArray();
        int[] targets = targets();
        for (int i = 0; i < targets.length; i++) {
            steps.put(stepJSON(role, i + 1, targets[i]));
        }
        JSONObject data = new JSONObject();
        data.put("activity_date", formatDate(activityEnd));
        data.put("activity_time", secondsLeft(activityEnd));
        data.put("prize_date", formatDate(prizeEnd));
        data.put("prize_time", secondsLeft(prizeEnd));
        data.put("progress_num", role.progress);
        data.put("progress_list", steps);
        data.put("share_data", shareJSON(role));
        return data;
    }

    private JSONObject tlcActiveUpload(Map<String, String> p) throws Failure, JSONException {
        String key = roleKey(p);
        if (!"active_point".equals(param(p, "event"))) {
            throw new Failure("unknown event " + param(p, "event"));
        }
        int num;
        try {
            num = Integer.parseInt(param(p, "num"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num <= 0) {
            throw new Failure("num must be a positive number");
        }
        checkWindow("tlc.activity_hours", 50, "the activity is over");
        Role role = role(key);
        role.progress += num;
        settle(key, role);
        return new JSONObject().put("progress_num", role.progress);
    }

    private JSONObject tlcShareUpload(Map<String, String> p) throws Failure, JSONException {
        String key = roleKey(p);
        if (!"share".equals(param(p, "event"))) {
            throw new Failure("unknown event " + param(p, "event"));
        }
        checkWindow("tlc.activity_hours", 50, "the activity is over");
        Role role = role(key);
        rollShareDay(role);
        role.shareState = 1;
        if (role.sharePrizeState == 0) {
            role.sharePrizeState = 1;
            role.sharePrizeCert = cert(key + "#share");
        }
        return new JSONObject().put("share_data", shareJSON(role));
    }

    private JSONObject tlcPrizeExchange(Map<String, String> p) throws Failure, JSONException {
        String key = roleKey(p);
        String event = param(p, "event");
        if (!"server_prize".equals(event) && !"order_prize".equals(event)) {
            throw new Failure("unknown event " + event);
        }
        checkWindow("tlc.prize_hours", 74, "the prize time is over");
        Role role = role(key);
        String eventCert = param(p, "event_cert");
        int[] targets = targets();
        // order prizes are never reached here (no recharge is recorded), so only server prizes can match
        if ("server_prize".equals(event) && !eventCert.isEmpty()) {
            for (int i = 0; i < targets.length; i++) {
                int gear = i + 1;
                if (stepState(role, gear) == 1 && eventCert.equals(role.stepCerts.get(gear))) {
                    role.stepStates.put(gear, 2);
                    role.stepCerts.remove(gear);
                    return stepJSON(role, gear, targets[i]);
                }
            }
        }
        throw new Failure("invalid cert");
    }

    private JSONObject tlcSharePrizeExchange(Map<String, String> p) throws Failure, JSONException {
        String key = roleKey(p);
        checkWindow("tlc.prize_hours", 74, "the prize time is over");
        Role role = role(key);
        rollShareDay(role);
        String eventCert = param(p, "event_cert");
        if (role.sharePrizeState != 1 || eventCert.isEmpty() || !eventCert.equals(role.sharePrizeCert)) {
            throw new Failure("invalid cert");
        }
        role.sharePrizeState = 2;
        role.sharePrizeCert = "";
        return new JSONObject().put("share_data", shareJSON(role));
    }

    private int[] targets() {
        String[] parts = settings.getProperty("tlc.targets", "").split(",");
        List<Integer> values = new ArrayList<>();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                // An entry that is not a number throws NumberFormatException here, and answer
                // turns that into a "server error" reply.
                values.add(Integer.parseInt(part.trim()));
            }
        }
        int[] targets = new int[values.size()];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = values.get(i);
        }
        return targets;
    }

    private long windowEnd(String hoursKey, int defaultHours) {
        return startMillis + intSetting(hoursKey, defaultHours) * 3600000L;
    }

    private void checkWindow(String hoursKey, int defaultHours, String message) throws Failure {
        if (secondsLeft(windowEnd(hoursKey, defaultHours)) <= 0) {
            throw new Failure(message);
        }
    }

    private static long secondsLeft(long endMillis) {
        // Rounds down to whole seconds and never goes below 0, so checkWindow already fails once
        // less than one second remains; 999 ms left gives 0.
        return Math.max(0, (endMillis - System.currentTimeMillis()) / 1000);
    }

    private static String formatDate(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).format(DATE_FORMAT);
    }

    // ---------------------------------------------------------------- helpers

    private int intSetting(String key, int defaultValue) {
        String value = settings.getProperty(key);
        if (null == value) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String param(Map<String, String> p, String name) {
        String value = p.get(name);
        return null != value ? value : "";
    }

    /** An unguessable certificate: SHA-256 of the seed plus random bytes, as 32 hex characters. */
    private String cert(String seed) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((seed + "#" + randomHex(16)).getBytes(StandardCharsets.UTF_8));
            return toHex(digest.digest()).substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int length) {
        byte[] bytes = new byte[(length + 1) / 2];
        random.nextBytes(bytes);
        return toHex(bytes).substring(0, length);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (null == text || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
