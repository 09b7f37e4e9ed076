import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the back-end's self-help activation service (not available here), written from the
 * app's callers (NDApi, AsyncTaskService, MultiTokensManager, TOTPToken, DkError).
 * <p>
 * Run: {@code java stubs/server/ActivationServer.java <port> <accounts file>}; it listens on
 * 127.0.0.1 only. An activation code that points the app here carries activationMethod 2,
 * serviceAddress 127.0.0.1, servicePort &lt;port&gt; and httpsEnabled false.
 * <p>
 * Accounts file: one account per line, {@code tenantId loginName password}, separated by
 * whitespace; blank lines are skipped.
 * <p>
 * POST /am/rest/mobileToken/1/activation/selfHelp/activate with the form fields tenantId, loginName
 * and password answers {"errorCode", "errorMsg", "errorId", "result"}. On success (errorCode 0)
 * result is a string holding the new token's JSON: a fresh random 20-byte seed in hex, a new
 * serial, timeStep 60, passwordLength 6 and crypto 1 (HMAC-SHA1 TOTP). An unknown tenant or login
 * name gives errorCode -1, a wrong password -16.
 */
public class ActivationServer {
    private static final String PATH = "/am/rest/mobileToken/1/activation/selfHelp/activate";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong SERIAL = new AtomicLong(System.currentTimeMillis());

    /** tenantId -> loginName -> password */
    private static final Map<String, Map<String, String>> ACCOUNTS = new HashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3) {
                ACCOUNTS.computeIfAbsent(fields[0], t -> new HashMap<>()).put(fields[1], fields[2]);
            }
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext(PATH, ActivationServer::activate);
        server.start();
        System.out.println("Activation server on http://127.0.0.1:" + args[0] + PATH);
    }

    private static void activate(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String tenantId = form.get("tenantId");
        String loginName = form.get("loginName");
        Map<String, String> tenant = ACCOUNTS.getOrDefault(tenantId, Map.of());
        String answer;
        if (!tenant.containsKey(loginName)) {
            answer = response(-1, "Record not found", "null");
        } else if (!tenant.get(loginName).equals(form.get("password"))) {
            answer = response(-16, "Account/password is not matched", "null");
        } else {
            byte[] seed = new byte[20];
            RANDOM.nextBytes(seed);
            String token = "{\"seed\":\"" + HexFormat.of().formatHex(seed) + "\",\"serial\":\""
                    + SERIAL.incrementAndGet() + "\",\"timeStep\":60,\"passwordLength\":6,\"crypto\":1}";
            answer = response(0, "", "\"" + token.replace("\"", "\\\"") + "\"");
        }
        System.out.println(tenantId + " " + loginName + " -> " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** NDResponse 的 JSON；result 是已编码的 JSON 值 */
    private static String response(int errorCode, String errorMsg, String result) {
        return "{\"errorCode\":" + errorCode + ",\"errorMsg\":\"" + errorMsg
                + "\",\"errorId\":\"\",\"result\":" + result + "}";
    }
}
