/*
 * Stand-in for Amazon DynamoDB and the Amazon Cognito identity service, which can't be reached
 * here: one small HTTP server on loopback. It keeps items per table and key and answers DynamoDB's
 * GetItem, UpdateItem and PutItem and Cognito's GetId and GetCredentialsForIdentity. start() also
 * routes the JVM's https URLs to it, so that the AWS SDK's requests reach it as the app makes them.
 */
package com.talrenia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AwsStandIn {
    private static final Map<String, Map<String, JSONObject>> ITEMS = new HashMap<>();
    /** Each table's key attribute names, as its GetItem and UpdateItem requests name them. */
    private static final Map<String, List<String>> KEY_NAMES = new HashMap<>();
    private static HttpServer server;
    private static int port;

    /** Starts the server once, and routes https to it once per JVM. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", AwsStandIn::handle);
        server.start();
        boolean routed = port != 0;
        port = server.getAddress().getPort();
        if (!routed) {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
                }
            } : null);
        }
    }

    /** Stops the server; https requests are refused until start() is called again. Items stay. */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Request signatures and credentials are never checked, whereas AWS rejects unsigned or
        // wrongly signed requests.
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        String body;
        int status = 200;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            body = answer(target.substring(target.indexOf('.') + 1), request).toString();
        } catch (JSONException | RuntimeException e) {
            status = 400;
            // Every failure comes back as a 400 ValidationException, whatever its cause; DynamoDB
            // uses distinct error types.
            body = "{\"__type\":\"ValidationException\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.0");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JSONObject answer(String operation, JSONObject request) throws JSONException {
        switch (operation) {
            case "GetId":
                String pool = request.getString("IdentityPoolId");
                return new JSONObject().put("IdentityId", pool.substring(0, pool.indexOf(':') + 1)
                        + UUID.nameUUIDFromBytes(pool.getBytes(StandardCharsets.UTF_8)));
            case "GetCredentialsForIdentity":
                return new JSONObject().put("IdentityId", request.getString("IdentityId"))
                        .put("Credentials", new JSONObject()
                                .put("AccessKeyId", "ASIA" + Long.toHexString(System.nanoTime()).toUpperCase())
                                .put("SecretKey", UUID.randomUUID().toString())
                                .put("SessionToken", UUID.randomUUID().toString())
                                .put("Expiration", System.currentTimeMillis() / 1000 + 3600));
            case "GetItem": {
                JSONObject item = table(request).get(key(request, request.getJSONObject("Key")));
                return item == null ? new JSONObject() : new JSONObject().put("Item", item);
            }
            case "PutItem": {
                JSONObject item = request.getJSONObject("Item");
                table(request).put(key(request, item), item);
                return new JSONObject();
            }
            case "UpdateItem": {
                JSONObject keyValues = request.getJSONObject("Key");
                String key = key(request, keyValues);
                JSONObject item = table(request).get(key);
                if (item == null) {
                    item = new JSONObject(keyValues.toString());
                }
                JSONObject updates = request.optJSONObject("AttributeUpdates");
                for (Iterator<String> names = updates == null ? Collections.emptyIterator() : updates.keys(); names.hasNext(); ) {
                    String name = names.next();
                    JSONObject update = updates.getJSONObject(name);
                    if ("DELETE".equals(update.optString("Action"))) {
                        item.remove(name);
                    } else {
                        item.put(name, update.getJSONObject("Value"));
                    }
                }
                table(request).put(key, item);
                return "ALL_NEW".equals(request.optString("ReturnValues")) ? new JSONObject().put("Attributes", item) : new JSONObject();
            }
            default:
                throw new IllegalArgumentException("unknown operation " + operation);
        }
    }

    private static Map<String, JSONObject> table(JSONObject request) throws JSONException {
        // Tables come into being on first use, whereas DynamoDB rejects requests to a table that
        // was never created.
        return ITEMS.computeIfAbsent(request.getString("TableName"), name -> new HashMap<>());
    }

    /** The item's key attributes as one string; a request's Key names them for its table. */
    private static String key(JSONObject request, JSONObject attributes) throws JSONException {
        String table = request.getString("TableName");
        // DynamoDB takes key names from the table's schema. Here they are learned from the latest
        // GetItem or UpdateItem, so a PutItem to a table no such request has named fails.
        if (request.has("Key")) {
            List<String> names = new ArrayList<>();
            attributes.keys().forEachRemaining(names::add);
            Collections.sort(names);
            KEY_NAMES.put(table, names);
        }
        List<String> names = KEY_NAMES.get(table);
        if (names == null) {
            throw new IllegalArgumentException("no key known for table " + table);
        }
        StringBuilder key = new StringBuilder();
        for (String name : names) {
            key.append(name).append('=').append(attributes.getJSONObject(name)).append(';');
        }
        return key.toString();
    }
}
