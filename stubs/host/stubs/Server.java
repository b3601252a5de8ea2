/*
 * Stand-in for the app's backend server, which can't be had here: a small HTTP server on this
 * machine that does the backend's part for real against its data file (server-data.json beside
 * it): sign-in and registration, the encrypted balance request, the language list, the
 * password-reset page, and the store's page for the app's version check.
 * Run alone: java -cp <test class path> stubs.Server [port] [data file]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Server {
    public static final int PORT = 18089;
    public static final String DATA_FILE = "stubs/host/stubs/server-data.json";

    /** The server's data, as read from the data file; a run or test may change it. */
    public final JsonObject data;
    /** Each signed-in session by its token: the user and the private half of their RSA key. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();
    /** How many balance requests were answered with the account's wallets. */
    public int balancesServed;

    private static class Session {
        JsonObject user;
        PrivateKey privateKey;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Server stand-in listening on http://localhost:" + port + "/");
    }

    public static Server start(int port, String dataFile) throws IOException {
        return new Server(port, new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    private Server(int port, String json) throws IOException {
        data = new Gson().fromJson(json, JsonObject.class);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/api/signin", ex -> handle(ex, () -> signin(form(ex), false)));
        http.createContext("/api/register", ex -> handle(ex, () -> signin(form(ex), true)));
        http.createContext("/api/balance", ex -> handle(ex, () -> balance(form(ex))));
        http.createContext("/api/languages", ex -> handle(ex, () -> {
            JsonObject reply = new JsonObject();
            reply.add("lang", data.get("languages"));
            return reply;
        }));
        http.createContext("/password/reset", ex -> send(ex, 200, "text/html",
                "<html><body><h2>Reset your password</h2><p>Enter the e-mail you signed up with.</p>"
                        + "<form method=\"post\"><input name=\"email\" type=\"email\"></form></body></html>"));
        http.createContext("/store/apps/details", ex -> {
            String version = data.get("store_version").getAsString();
            send(ex, version.isEmpty() ? 404 : 200, "text/html",
                    "<html><body><div itemprop=\"softwareVersion\">" + version + "</div></body></html>");
        });
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** A refusal: answered with its status and {"message": ...}. */
    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Reply {
        JsonObject get() throws Exception;
    }

    private void handle(HttpExchange ex, Reply reply) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            body = reply.get();
        } catch (Refused e) {
            status = e.status;
            body = message(e.getMessage());
        } catch (Exception e) {
            status = 400;
            body = message("Bad request: " + e);
        }
        send(ex, status, "application/json", gson.toJson(body));
    }

    private static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private JsonObject findUser(String field, String value) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonObject signin(Map<String, String> params, boolean register) throws Exception {
        String email = params.getOrDefault("email", "");
        String password = params.getOrDefault("password", "");
        JsonObject user = findUser("email", email);
        if (register) {
            if (user != null) {
                throw new Refused(409, "This e-mail is already registered.");
            }
            user = new JsonObject();
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("user_id", String.valueOf(1001 + data.getAsJsonArray("users").size()));
            user.addProperty("name", email.substring(0, Math.max(email.indexOf('@'), 0)));
            JsonObject wallet = new JsonObject();
            wallet.addProperty("trans_type", "1");
            wallet.addProperty("payment", "enable");
            wallet.addProperty("status", "success");
            wallet.addProperty("name", "Laundry wallet");
            wallet.addProperty("balance", "0.00");
            wallet.addProperty("card_number", "");
            JsonArray wallets = new JsonArray();
            wallets.add(wallet);
            user.add("account_balance", wallets);
            data.getAsJsonArray("users").add(user);
        } else if (user == null) {
            throw new Refused(404, "No account uses this e-mail.");
        } else if (!user.get("password").getAsString().equals(password)) {
            throw new Refused(401, "The password is wrong.");
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        Session session = new Session();
        session.user = user;
        session.privateKey = keys.getPrivate();
        String token = UUID.randomUUID().toString();
        sessions.put(token, session);
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        JsonObject location = data.getAsJsonObject("locations").getAsJsonObject(params.getOrDefault("src", ""));
        JsonObject reply = new JsonObject();
        reply.addProperty("user_id", user.get("user_id").getAsString());
        reply.addProperty("token", token);
        reply.addProperty("public_key", Base64.getEncoder().encodeToString(pem.getBytes(StandardCharsets.US_ASCII)));
        reply.addProperty("name", user.get("name").getAsString());
        reply.addProperty("email", email);
        reply.addProperty("location_code", location == null ? "" : location.get("code").getAsString());
        reply.addProperty("location_name", location == null ? "" : location.get("name").getAsString());
        reply.addProperty("service_only", location == null ? "0" : location.get("service_only").getAsString());
        return reply;
    }

    /**
     * trans_conditions is "FF" + timestamp + the 24-character key, encrypted with the session's
     * public key; encryption_data is the request, encrypted with that key. The reply's message is
     * the account's wallets, encrypted with the same key.
     */
    private JsonObject balance(Map<String, String> params) throws Exception {
        Session session = sessions.get(params.getOrDefault("token", ""));
        if (session == null || !session.user.get("user_id").getAsString().equals(params.get("user_id"))) {
            throw new Refused(401, "The session has expired, please sign in again.");
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, session.privateKey);
        String conditions = new String(rsa.doFinal(Base64.getDecoder().decode(params.get("trans_conditions"))), StandardCharsets.UTF_8);
        if (!conditions.startsWith("FF") || conditions.length() < 26) {
            throw new Refused(400, "The request conditions are not valid.");
        }
        String key = conditions.substring(conditions.length() - 24);
        JsonObject request = gson.fromJson(aes(Cipher.DECRYPT_MODE, key, params.get("encryption_data")), JsonObject.class);
        String account = request.get("account_number").getAsString();
        JsonObject user = findUser("user_id", account.replaceFirst("^0+(?=.)", ""));
        if (user == null || user != session.user) {
            throw new Refused(404, "No such account.");
        }
        JsonObject wallets = new JsonObject();
        wallets.add("account_balance", user.get("account_balance"));
        balancesServed++;
        return message(aes(Cipher.ENCRYPT_MODE, key, gson.toJson(wallets)));
    }

    private static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
