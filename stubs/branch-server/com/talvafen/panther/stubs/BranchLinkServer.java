// Stand-in server for Branch's link service (which can't be had here), for this machine's loopback.
// The Branch Android SDK 5.2.0 is pointed at it with Branch.setAPIUrl(server.apiUrl()). It keeps the
// links created through v1/url (their data) under short URLs on this server, and answers a session
// open (v1/install, v1/open) of such a link with that link's data. The SDK only accepts an https API
// URL, so the server speaks https with a certificate made at start for its host (with the JDK's
// keytool); clients trust it through clientSocketFactory().
package com.talvafen.panther.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

public class BranchLinkServer extends NanoHTTPD {

    private static final String ALIAS = "stand-in";
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    // Request fields in which the SDK sends the link that opened the app.
    private static final String[] LINK_FIELDS = {"link_identifier", "android_app_link_url", "external_intent_uri"};
    // Link properties sent with v1/url that come back with a "~" prefix in the session data.
    private static final String[] LINK_PROPERTIES = {"feature", "channel", "campaign", "stage", "tags"};

    // One key pair per host for the life of the process (making one takes seconds).
    private static final Map<String, KeyStore> KEY_STORES = new ConcurrentHashMap<>();
    private static final char[] PASSWORD = new BigInteger(80, new SecureRandom()).toString(36).toCharArray();

    private final String host;
    private final KeyStore keyStore;
    private final SecureRandom random = new SecureRandom();
    // Short link id -> the link's data, with "~" link properties.
    private final Map<String, JsonObject> links = new ConcurrentHashMap<>();

    public BranchLinkServer(String host, int port) throws IOException {
        super(host, port);
        this.host = host;
        try {
            keyStore = keyStoreFor(host);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD);
            makeSecure(makeSSLSocketFactory(keyStore, keys), null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** https://host:port, valid once the server has started; short links are baseUrl()/id. */
    public String baseUrl() {
        return "https://" + host + ":" + getListeningPort();
    }

    /** The address to give Branch.setAPIUrl (the SDK appends paths such as v1/open). */
    public String apiUrl() {
        return baseUrl() + "/";
    }

    /**
     * A socket factory that trusts this server's certificate, for example for
     * HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory()) in the app's process.
     */
    public SSLSocketFactory clientSocketFactory() {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry(ALIAS, keyStore.getCertificate(ALIAS));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // A self-signed key pair for host, made with the running JDK's keytool.
    private static synchronized KeyStore keyStoreFor(String host) throws IOException, GeneralSecurityException {
        if (KEY_STORES.containsKey(host)) return KEY_STORES.get(host);
        File file = File.createTempFile("branch-stand-in", ".p12");
        file.delete();
        try {
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            String san = host.matches("[0-9.]+|.*:.*") ? "ip:" + host : "dns:" + host;
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "EC",
                    "-groupname", "secp256r1", "-validity", "3650", "-dname", "CN=" + host, "-ext", "SAN=" + san,
                    "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .redirectErrorStream(true).start();
            String output = new String(readAll(process.getInputStream()), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            KEY_STORES.put(host, store);
            return store;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        try {
            if (session.getMethod() == Method.POST) {
                JsonObject body = readBody(session);
                switch (path) {
                    case "/v1/install": return json(openSession(body, true));
                    case "/v1/open": return json(openSession(body, false));
                    case "/v1/url": return json(createLink(body));
                    default:
                        // Other SDK calls (close, logout, events) are acknowledged.
                        if (path.startsWith("/v1/") || path.startsWith("/v2/")) return json(new JsonObject());
                }
            } else if (session.getMethod() == Method.GET && links.containsKey(path.substring(1))) {
                return json(links.get(path.substring(1)));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json",
                    "{\"error\":{\"code\":404,\"message\":\"Not found: " + path + "\"}}");
        } catch (IOException | RuntimeException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json",
                    "{\"error\":{\"code\":400,\"message\":" + new com.google.gson.JsonPrimitive(e.toString()) + "}}");
        }
    }

    // v1/install and v1/open: a new session; its "data" (a JSON string) is the opened link's data
    // with +clicked_branch_link true, or just +clicked_branch_link false.
    private JsonObject openSession(JsonObject body, boolean install) {
        JsonObject data = new JsonObject();
        String clicked = clickedLink(body);
        if (clicked != null) {
            for (Map.Entry<String, JsonElement> entry : links.get(idOf(clicked)).entrySet()) {
                data.add(entry.getKey(), entry.getValue());
            }
            data.addProperty("~referring_link", clicked);
            data.addProperty("+click_timestamp", System.currentTimeMillis() / 1000);
        }
        data.addProperty("+clicked_branch_link", clicked != null);
        data.addProperty("+is_first_session", install);

        JsonObject response = new JsonObject();
        response.addProperty("session_id", newToken());
        response.addProperty("randomized_bundle_token", tokenOf(body, "randomized_bundle_token"));
        response.addProperty("randomized_device_token", tokenOf(body, "randomized_device_token"));
        response.addProperty("link", baseUrl() + "/a/" + (body.has("branch_key") ? body.get("branch_key").getAsString() : ""));
        response.addProperty("data", data.toString());
        return response;
    }

    // v1/url: keeps the link's data (object or JSON string) and link properties under a new id.
    private JsonObject createLink(JsonObject body) {
        JsonElement given = body.get("data");
        JsonObject data = given == null || given.isJsonNull() ? new JsonObject()
                : given.isJsonObject() ? given.getAsJsonObject().deepCopy()
                : JsonParser.parseString(given.getAsString()).getAsJsonObject();
        for (String property : LINK_PROPERTIES) {
            if (body.has(property)) data.add("~" + property, body.get(property));
        }
        String id;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 11; i++) builder.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
            id = builder.toString();
        } while (links.containsKey(id));
        data.addProperty("~id", id);
        links.put(id, data);

        JsonObject response = new JsonObject();
        response.addProperty("url", baseUrl() + "/" + id);
        return response;
    }

    // The first link field that names a link kept here.
    private String clickedLink(JsonObject body) {
        for (String field : LINK_FIELDS) {
            if (body.has(field) && body.get(field).isJsonPrimitive()) {
                String value = body.get(field).getAsString();
                if (links.containsKey(idOf(value))) return value;
            }
        }
        return null;
    }

    // The last path segment of a link URL (or the value itself when it is a bare id).
    private static String idOf(String link) {
        String path = link;
        try {
            URI uri = URI.create(link);
            if (uri.getPath() != null) path = uri.getPath();
        } catch (IllegalArgumentException ignored) {
            // not a URL: the value is the id
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // The token the SDK already holds, or a new one.
    private String tokenOf(JsonObject body, String field) {
        if (body.has(field) && body.get(field).isJsonPrimitive()) {
            String value = body.get(field).getAsString();
            if (!value.isEmpty() && !value.equals("bnc_no_value")) return value;
        }
        return newToken();
    }

    private String newToken() {
        return Long.toString(random.nextLong() & Long.MAX_VALUE);
    }

    private static JsonObject readBody(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length)];
        int read = 0;
        while (read < bytes.length) {
            int n = session.getInputStream().read(bytes, read, bytes.length - read);
            if (n < 0) break;
            read += n;
        }
        String text = new String(bytes, 0, read, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Response json(JsonObject object) {
        byte[] bytes = object.toString().getBytes(StandardCharsets.UTF_8);
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                new java.io.ByteArrayInputStream(bytes), bytes.length);
    }

    /**
     * Runs the server until the process ends. Arguments --host=, --port= (defaults from the system
     * properties branch.server.host, branch.server.port, else 127.0.0.1 and 0 = any free port).
     */
    public static void main(String[] args) throws IOException {
        String host = System.getProperty("branch.server.host", "127.0.0.1");
        String port = System.getProperty("branch.server.port", "0");
        for (String arg : args) {
            if (arg.startsWith("--host=")) host = arg.substring(7);
            else if (arg.startsWith("--port=")) port = arg.substring(7);
            else throw new IllegalArgumentException("Unknown argument " + arg + " (use --host=, --port=)");
        }
        BranchLinkServer server = new BranchLinkServer(host, Integer.parseInt(port));
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Branch link service stand-in at " + server.baseUrl());
        System.out.println("Branch.setAPIUrl(\"" + server.apiUrl() + "\")");
    }
}
