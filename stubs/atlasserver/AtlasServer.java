/*
 * Stand-in for the atlas server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the calls of the app's AtlasService from state kept in memory, seeded from seed.json
 * (users, maps, and each user's catalogues of atlases). Every other path is a file of the static
 * folder, whatever host the request names, so the code's example hosts (tiles, bundles,
 * thumbnails) can be routed here as through a proxy.
 *
 * java atlasserver.AtlasServer [port] [seed file] [static folder]
 */
package atlasserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AtlasServer {

    static class User {
        String username;
        String password;
        String alias;
    }

    static class MapInfo {
        String mapId;
        String mapName;
        String city;
        String county;
        String series;
        String tileUrl;
        String bundleUrl;
        String thumbUrl;
        int width;
        int height;
        boolean valid;
        String tag;
    }

    static class AtlasRef {
        String atlasId;
        String mapId;
    }

    static class Catalogue {
        String name;
        List<AtlasRef> atlases = new ArrayList<>();
    }

    static class Seed {
        List<User> users;
        List<MapInfo> maps;
        Map<String, List<Catalogue>> catalogues;
    }

    private final Gson gson = new Gson();
    private final Seed state;
    private final File files;
    private final Map<String, String> sessions = new HashMap<>();
    private int nextAtlasId = 1;

    private AtlasServer(Seed state, File files) {
        this.state = state;
        this.files = files;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        String seed = args.length > 1 ? args[1] : "stubs/atlasserver/seed.json";
        String files = args.length > 2 ? args[2] : "stubs/atlasserver/files";
        HttpServer server = start(port, seed, files);
        System.out.println("Atlas server stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts a server with its own state, on the given port (0 for any free one).
     */
    public static HttpServer start(int port, String seedFile, String filesDir) throws IOException {
        Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        AtlasServer atlasServer = new AtlasServer(seed, new File(filesDir));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", atlasServer::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> params = params(exchange);
            if (path.equals("/login")) {
                login(exchange, first(params, "username"), first(params, "password"));
                return;
            }
            if (!isApi(path)) {
                serveFile(exchange, path);
                return;
            }
            String user = sessionUser(exchange);
            if (user == null) {
                send(exchange, 401, result(false, null));
                return;
            }
            send(exchange, 200, api(path, user, params));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, result(false, null));
        }
    }

    private static boolean isApi(String path) {
        return Arrays.asList("/catalogues", "/list", "/series", "/cities", "/maps", "/atlas/add",
                "/atlas/delete", "/catalogue/add", "/catalogue/delete", "/catalogue/update").contains(path);
    }

    private String api(String path, String user, Map<String, List<String>> params) {
        List<Catalogue> catalogues = state.catalogues.computeIfAbsent(user, k -> new ArrayList<>());
        switch (path) {
            case "/catalogues": {
                List<Map<String, String>> content = new ArrayList<>();
                for (Catalogue catalogue : catalogues) {
                    Map<String, String> vo = new HashMap<>();
                    vo.put("catalogueName", catalogue.name);
                    content.add(vo);
                }
                return result(true, content);
            }
            case "/list": {
                List<Map<String, Object>> content = new ArrayList<>();
                for (Catalogue catalogue : catalogues) {
                    for (AtlasRef ref : catalogue.atlases) {
                        Map<String, Object> atlas = mapJson(map(ref.mapId));
                        atlas.put("atlasId", ref.atlasId);
                        atlas.put("catalogueName", catalogue.name);
                        atlas.put("username", user);
                        content.add(atlas);
                    }
                }
                return result(true, content);
            }
            case "/series":
            case "/maps": {
                String wanted = first(params, path.equals("/series") ? "series" : "city");
                List<Map<String, Object>> content = new ArrayList<>();
                for (MapInfo map : state.maps) {
                    if (wanted.equals(path.equals("/series") ? map.series : map.county)) {
                        content.add(mapJson(map));
                    }
                }
                return result(true, content);
            }
            case "/cities": {
                Map<String, List<String>> content = new LinkedHashMap<>();
                for (MapInfo map : state.maps) {
                    List<String> counties = content.computeIfAbsent(map.city, k -> new ArrayList<>());
                    if (!counties.contains(map.county)) {
                        counties.add(map.county);
                    }
                }
                return result(true, content);
            }
            case "/atlas/add": {
                Catalogue catalogue = catalogue(catalogues, first(params, "catalogueName"));
                List<String> mapIds = all(params, "mapIds");
                for (String mapId : mapIds) {
                    if (map(mapId) == null) {
                        catalogue = null;
                    }
                }
                if (catalogue == null || mapIds.isEmpty()) {
                    return result(false, null);
                }
                for (String mapId : mapIds) {
                    AtlasRef ref = new AtlasRef();
                    ref.atlasId = "n" + nextAtlasId++;
                    ref.mapId = mapId;
                    catalogue.atlases.add(ref);
                }
                return result(true, null);
            }
            case "/atlas/delete": {
                List<String> ids = all(params, "ids");
                for (Catalogue catalogue : catalogues) {
                    catalogue.atlases.removeIf(ref -> ids.contains(ref.atlasId));
                }
                return result(true, null);
            }
            case "/catalogue/add": {
                String name = first(params, "name");
                if (name.trim().isEmpty() || catalogue(catalogues, name) != null) {
                    return result(false, null);
                }
                Catalogue catalogue = new Catalogue();
                catalogue.name = name;
                catalogues.add(catalogue);
                return result(true, null);
            }
            case "/catalogue/delete": {
                List<String> names = all(params, "names");
                catalogues.removeIf(catalogue -> names.contains(catalogue.name));
                return result(true, null);
            }
            default: {
                Catalogue catalogue = catalogue(catalogues, first(params, "name"));
                String newName = first(params, "newName");
                if (catalogue == null || newName.trim().isEmpty() || catalogue(catalogues, newName) != null) {
                    return result(false, null);
                }
                catalogue.name = newName;
                return result(true, null);
            }
        }
    }

    private void login(HttpExchange exchange, String username, String password) throws IOException {
        for (User user : state.users) {
            if (user.username.equals(username) && user.password.equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, username);
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                send(exchange, 200, result(true, user));
                return;
            }
        }
        send(exchange, 200, result(false, null));
    }

    private String sessionUser(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("SESSION") && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        return null;
    }

    private MapInfo map(String mapId) {
        for (MapInfo map : state.maps) {
            if (map.mapId.equals(mapId)) {
                return map;
            }
        }
        return null;
    }

    private static Catalogue catalogue(List<Catalogue> catalogues, String name) {
        for (Catalogue catalogue : catalogues) {
            if (catalogue.name.equals(name)) {
                return catalogue;
            }
        }
        return null;
    }

    /**
     * A map in the form the app reads as an Atlas.
     */
    private Map<String, Object> mapJson(MapInfo map) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("mapId", map.mapId);
        json.put("mapName", map.mapName);
        json.put("city", map.city);
        json.put("series", map.series);
        json.put("tileUrl", map.tileUrl);
        json.put("bundleUrl", map.bundleUrl);
        json.put("thumbUrl", map.thumbUrl);
        json.put("width", map.width);
        json.put("height", map.height);
        json.put("valid", map.valid);
        json.put("tag", map.tag);
        return json;
    }

    private String result(boolean success, Object content) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", success);
        result.put("content", content);
        return gson.toJson(result);
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(files, path);
        if (!file.isFile()) {
            send(exchange, 404, "");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The query's and the form body's parameters; a repeated name keeps every value.
     */
    private static Map<String, List<String>> params(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
        }
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pair = part.split("=", 2);
            params.computeIfAbsent(URLDecoder.decode(pair[0], "UTF-8"), k -> new ArrayList<>())
                    .add(pair.length == 2 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? "" : values.get(0);
    }

    private static List<String> all(Map<String, List<String>> params, String name) {
        return params.getOrDefault(name, new ArrayList<>());
    }
}
