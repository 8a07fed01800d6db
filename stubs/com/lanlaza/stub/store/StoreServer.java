/*
 * Stand-in for the store server, which is outside this project: a small HTTP server on loopback
 * that serves the API AssetStoreSession calls (JSON POSTs, answers always HTTP 200 with a result
 * code) and the files the asset JSON points at. Every answer is computed from store.json beside
 * this file and from the request: tokens, paging, filters, placeholder images, zip packages and a
 * short audio preview.
 */
package com.lanlaza.stub.store;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanlaza.app.assetlibrary.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreServer {
    private static final Pattern CATEGORY_ASSETS = Pattern.compile("/categories/(\\d+)/assets");
    private static final Pattern FEATURED = Pattern.compile("/featured/(\\d+)");
    private static final Pattern ASSET = Pattern.compile("/assets/(\\d+)");
    private static final Pattern FILE = Pattern.compile("/files/(\\d+)/(\\w+)(?:\\.(\\w+))?");

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer http;
    private final String url;
    /** token -> expiry time in ms */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> packages = new ConcurrentHashMap<>();
    /** "type:info_1:info_2" of each asset action received (type 1 download, 2 removal). */
    public final List<String> assetActions = Collections.synchronizedList(new ArrayList<>());
    /** "vendor_id:market_id" of each authorization asked for. */
    public final List<String> authorizations = Collections.synchronizedList(new ArrayList<>());
    /** The push tokens registered. */
    public final List<String> pushTokens = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts a server on a free loopback port and points the app's api_server_host setting at it.
     */
    public static StoreServer start(Context context) throws IOException {
        StoreServer server = new StoreServer();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.api_server_host), server.getUrl()).commit();
        return server;
    }

    public StoreServer() throws IOException {
        try (Reader in = new InputStreamReader(StoreServer.class.getResourceAsStream("store.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        String host = loopback.getHostAddress();
        url = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort();
    }

    /** The base URL, e.g. http://HOST:PORT, that api_server_host takes. */
    public String getUrl() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /** Every token issued so far expires now: the next call with one gets result 204. */
    public void expireTokens() {
        tokens.replaceAll((token, expiry) -> 0L);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher file = FILE.matcher(path);
            if (file.matches()) {
                // a thumbnail's URL has no extension, as the app adds "_s" to it for the small one
                serveFile(exchange, Integer.parseInt(file.group(1)), file.group(2), file.group(3) != null ? file.group(3) : "png");
            } else if (path.equals("/files/terms.html")) {
                send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + data.get("terms").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                JsonObject answer = answer(path, exchange.getRequestURI().getQuery(), body);
                answer.addProperty("log_date", System.currentTimeMillis() / 1000);
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, String query, JsonObject body) {
        switch (path) {
            case "/authorize": {
                authorizations.add(text(body, "vendor_id") + ":" + text(body, "market_id"));
                String token = UUID.randomUUID().toString();
                int lifetime = data.get("token_lifetime").getAsInt();
                tokens.put(token, System.currentTimeMillis() + lifetime * 1000L);
                JsonObject answer = result(200, "");
                answer.addProperty("access_token", token);
                answer.addProperty("expires_in", lifetime);
                answer.add("market_id", body.get("market_id"));
                return answer;
            }
            case "/storeinfo":
                return storeInfo();
            case "/push/register":
                if (text(body, "registrationid").isEmpty()) {
                    return result(207, "No registration id");
                }
                pushTokens.add(text(body, "registrationid"));
                return result(200, "");
        }
        Long expiry = tokens.get(text(body, "access_token"));
        if (expiry == null) {
            return result(202, "Invalid token");
        } else if (expiry < System.currentTimeMillis()) {
            return result(204, "Token expired");
        }
        Matcher matcher;
        if (path.equals("/categories")) {
            return categories(text(body, "ui_set"));
        } else if (path.equals("/recommend")) {
            return recommend();
        } else if (path.equals("/assetaction")) {
            assetActions.add(text(body, "type") + ":" + text(body, "info_1") + ":" + text(body, "info_2"));
            JsonObject answer = result(1, "");
            answer.addProperty("expire_date", 0);
            return answer;
        } else if ((matcher = CATEGORY_ASSETS.matcher(path)).matches()) {
            int category = Integer.parseInt(matcher.group(1));
            String sub = query != null && query.startsWith("subcategory_idx=") ? query.substring("subcategory_idx=".length()) : null;
            List<JsonObject> assets = new ArrayList<>();
            for (JsonElement asset : data.getAsJsonArray("assets")) {
                JsonObject a = asset.getAsJsonObject();
                if (a.get("category").getAsInt() == category && (sub == null || a.get("sub").getAsString().equals(sub))) {
                    assets.add(a);
                }
            }
            return page(assets, body);
        } else if ((matcher = FEATURED.matcher(path)).matches()) {
            JsonArray list = data.getAsJsonObject("featured").getAsJsonArray(matcher.group(1));
            int category = body.has("category_idx") ? body.get("category_idx").getAsInt() : 0;
            List<JsonObject> assets = new ArrayList<>();
            for (JsonElement idx : list != null ? list : new JsonArray()) {
                JsonObject a = findAsset(idx.getAsInt());
                if (category == 0 || a.get("category").getAsInt() == category) {
                    assets.add(a);
                }
            }
            return page(assets, body);
        } else if ((matcher = ASSET.matcher(path)).matches()) {
            JsonObject a = findAsset(Integer.parseInt(matcher.group(1)));
            return a != null ? asset(a) : result(207, "Asset " + matcher.group(1) + " is not in the store");
        }
        return result(206, "Unknown request " + path);
    }

    private JsonObject storeInfo() {
        JsonObject info = data.getAsJsonObject("storeinfo");
        JsonObject terms = new JsonObject();
        terms.addProperty("file_path", url + "/files/terms.html");
        terms.add("update_date", info.get("terms_update_date"));
        JsonObject update = new JsonObject();
        for (String key : new String[]{"version_name", "force", "update", "market_url"}) {
            update.add(key, info.get(key));
        }
        update.add("terms", terms);
        JsonObject tag = new JsonObject();
        tag.add("edition", info.get("edition"));
        JsonArray tags = new JsonArray();
        tags.add(tag);
        JsonObject answer = result(200, "");
        answer.add("updateapk", update);
        answer.add("tagList", tags);
        for (String key : new String[]{"location", "subcategoryFlag", "recommendFlag"}) {
            answer.add(key, info.get(key));
        }
        return answer;
    }

    /** The categories whose ui_set label the app asked for (all when it names none). */
    private JsonObject categories(String uiSet) {
        List<String> labels = List.of(uiSet.split(","));
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject c = element.getAsJsonObject();
            if (!uiSet.isEmpty() && !labels.contains(c.get("ui_set").getAsString())) {
                continue;
            }
            JsonObject category = new JsonObject();
            category.add("category_idx", c.get("idx"));
            category.add("category_aliasName", c.get("alias"));
            category.add("resource_key", c.get("alias"));
            category.add("categoryName", langs(c.getAsJsonObject("name"), null));
            JsonArray subs = new JsonArray();
            for (JsonElement s : c.getAsJsonArray("sub")) {
                JsonObject sub = new JsonObject();
                sub.add("subcategory_idx", s.getAsJsonObject().get("idx"));
                sub.add("subcategory_aliasName", s.getAsJsonObject().get("alias"));
                sub.add("subcategoryName", langs(s.getAsJsonObject().getAsJsonObject("name"), null));
                subs.add(sub);
            }
            category.add("subcategory", subs);
            list.add(category);
        }
        JsonObject answer = result(list.size() > 0 ? 200 : 208, "");
        answer.add("objList", list);
        return answer;
    }

    private JsonObject recommend() {
        JsonArray groups = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("recommend")) {
            JsonObject g = element.getAsJsonObject();
            JsonArray assets = new JsonArray();
            for (JsonElement idx : g.getAsJsonArray("assets")) {
                assets.add(asset(findAsset(idx.getAsInt())));
            }
            JsonObject group = new JsonObject();
            group.add("objIndex", g.get("idx"));
            group.add("objAliasName", g.get("alias"));
            group.add("objName", langs(g.getAsJsonObject("name"), null));
            group.addProperty("objCount", assets.size());
            group.add("objList", assets);
            groups.add(group);
        }
        JsonObject answer = result(200, "");
        answer.addProperty("recommendCount", groups.size());
        answer.add("recommendList", groups);
        return answer;
    }

    /**
     * Newest first. current_time 0 or 1 asks for the first page, a larger one for the assets
     * updated before it; page_count is the page size. An empty page is result 208.
     */
    private JsonObject page(List<JsonObject> assets, JsonObject body) {
        assets.sort(Comparator.comparingLong((JsonObject a) -> a.get("updated").getAsLong()).reversed());
        long cursor = body.has("current_time") ? body.get("current_time").getAsLong() : 0;
        int size = body.has("page_count") && body.get("page_count").getAsInt() > 0 ? body.get("page_count").getAsInt() : 20;
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject a : assets) {
            if (cursor <= 1 || a.get("updated").getAsLong() < cursor) {
                rest.add(a);
            }
        }
        JsonObject answer = result(rest.isEmpty() ? 208 : 200, rest.isEmpty() ? "No more assets" : "");
        JsonArray list = new JsonArray();
        for (JsonObject a : rest.subList(0, Math.min(size, rest.size()))) {
            list.add(asset(a));
        }
        answer.addProperty("objCount", assets.size());
        answer.addProperty("pageCount", (assets.size() + size - 1) / size);
        answer.addProperty("pageid", (assets.size() - rest.size()) / size + 1);
        answer.addProperty("newpage", rest.size() > size);
        answer.add("objList", list);
        return answer;
    }

    /** The AssetInfo JSON of one asset of the data, with the URLs of its files on this server. */
    private JsonObject asset(JsonObject a) {
        int idx = a.get("idx").getAsInt();
        JsonObject category = findCategory(a.get("category").getAsInt());
        JsonObject sub = null;
        for (JsonElement s : category.getAsJsonArray("sub")) {
            if (s.getAsJsonObject().get("idx").getAsInt() == a.get("sub").getAsInt()) {
                sub = s.getAsJsonObject();
            }
        }
        String files = url + "/files/" + idx + "/";
        JsonObject o = result(200, "");
        o.addProperty("idx", idx);
        o.addProperty("asset_id", category.get("alias").getAsString().toLowerCase() + "." + idx);
        o.addProperty("asset_sversion", 1);
        o.addProperty("sdk_level", 2);
        o.addProperty("asset_version", 1);
        o.add("title", a.getAsJsonObject("name").get("en"));
        o.add("assetName", langs(a.getAsJsonObject("name"), a.get("desc").getAsString()));
        o.add("description", a.get("desc"));
        o.add("category_idx", category.get("idx"));
        o.add("category_aliasName", category.get("alias"));
        o.add("categoryName", langs(category.getAsJsonObject("name"), null));
        o.add("subcategory_idx", sub.get("idx"));
        o.add("subcategoryName", langs(sub.getAsJsonObject("name"), null));
        o.addProperty("thumbnail_path", files + "thumb");
        o.addProperty("thumbnail_path_s", files + "thumb_s");
        o.addProperty("thumbnail_path_l", files + "thumb_l");
        JsonArray thumbs = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject thumb = new JsonObject();
            thumb.addProperty("asset_idx", idx);
            thumb.addProperty("file_path", files + "shot" + i + ".png");
            thumb.addProperty("idx", i);
            thumbs.add(thumb);
        }
        o.add("thumb", thumbs);
        o.addProperty("asset_filepath", files + "asset.zip");
        o.addProperty("asset_filesize", assetPackage(a).length);
        if (a.has("tone")) {
            o.addProperty("videoclip_path", files + "preview.wav");
            o.addProperty("duration", "0:02");
        }
        JsonArray featured = new JsonArray();
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("featured").entrySet()) {
            if (list.getValue().getAsJsonArray().contains(a.get("idx"))) {
                JsonObject flag = new JsonObject();
                flag.addProperty("index", Integer.parseInt(list.getKey()));
                featured.add(flag);
            }
        }
        o.add("featured_flag", featured);
        o.addProperty("ad_flag", false);
        o.addProperty("priceType", a.has("price") ? a.get("price").getAsInt() : 0);
        o.add("update_time", a.get("updated"));
        o.addProperty("expire_time", 0);
        o.addProperty("creator", "stand-in store");
        return o;
    }

    private JsonArray langs(JsonObject names, String description) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> name : names.entrySet()) {
            JsonObject lang = new JsonObject();
            lang.add("string_title", name.getValue());
            lang.addProperty("string_desc", description);
            lang.addProperty("default_flag", name.getKey().equals("en") ? 1 : 0);
            lang.addProperty("language_code", name.getKey());
            list.add(lang);
        }
        return list;
    }

    private void serveFile(HttpExchange exchange, int idx, String name, String type) throws IOException {
        JsonObject a = findAsset(idx);
        if (a == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (type.equals("png")) {
            int color = Integer.parseInt(findCategory(a.get("category").getAsInt()).get("color").getAsString(), 16);
            int size = name.equals("thumb_s") ? 96 : name.equals("thumb_l") ? 512 : 256;
            // screenshots are wide and a lighter shade of the category colour
            send(exchange, 200, "image/png", name.startsWith("shot") ? png(480, 270, color | 0x404040) : png(size, size, color));
        } else if (type.equals("zip")) {
            send(exchange, 200, "application/zip", assetPackage(a));
        } else if (type.equals("wav") && a.has("tone")) {
            send(exchange, 200, "audio/wav", wav(a.get("tone").getAsInt()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The asset's package: a zip of its description (asset.json) and a content file. */
    private byte[] assetPackage(JsonObject a) {
        return packages.computeIfAbsent(a.get("idx").getAsInt(), idx -> {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    JsonObject manifest = new JsonObject();
                    manifest.addProperty("idx", idx);
                    manifest.add("category", a.get("category"));
                    manifest.add("name", a.get("name"));
                    manifest.addProperty("version", 1);
                    for (String[] entry : new String[][]{{"asset.json", gson.toJson(manifest)}, {"content.txt", a.get("desc").getAsString()}}) {
                        ZipEntry zipEntry = new ZipEntry(entry[0]);
                        zipEntry.setTime(a.get("updated").getAsLong() * 1000);
                        zip.putNextEntry(zipEntry);
                        zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                }
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A solid RGB PNG. */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(content.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        data.write(name);
        data.write(content);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        data.writeInt((int) crc.getValue());
    }

    /** Two seconds of a sine tone: 8 kHz, 16-bit mono PCM WAV. */
    private static byte[] wav(int frequency) throws IOException {
        int rate = 8000;
        int samples = rate * 2;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeBytes("RIFF");
        data.writeInt(Integer.reverseBytes(36 + samples * 2));
        data.writeBytes("WAVEfmt ");
        data.writeInt(Integer.reverseBytes(16));
        data.writeShort(Short.reverseBytes((short) 1));
        data.writeShort(Short.reverseBytes((short) 1));
        data.writeInt(Integer.reverseBytes(rate));
        data.writeInt(Integer.reverseBytes(rate * 2));
        data.writeShort(Short.reverseBytes((short) 2));
        data.writeShort(Short.reverseBytes((short) 16));
        data.writeBytes("data");
        data.writeInt(Integer.reverseBytes(samples * 2));
        for (int i = 0; i < samples; i++) {
            data.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000)));
        }
        return out.toByteArray();
    }

    private JsonObject findAsset(int idx) {
        for (JsonElement asset : data.getAsJsonArray("assets")) {
            if (asset.getAsJsonObject().get("idx").getAsInt() == idx) {
                return asset.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject findCategory(int idx) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("idx").getAsInt() == idx) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }

    private static JsonObject result(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", code);
        answer.addProperty("msg", message);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }
}
