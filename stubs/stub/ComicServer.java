package stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in for the comic API server that API.getMainUrl() points at, written from the calls in
 * scom.ic.thai.api.web. Its data is stubs/comics.json; favourites are held in memory per uid.
 * A query holding "encrypt" gets its answer as Base64 text of AES-encrypted JSON.
 */
public class ComicServer {
    private static final String KEY = "sComIcThAiApiKey";
    private static final Gson GSON = new Gson();

    private final Catalogue catalogue;
    private final Map<String, Set<Integer>> favorites = new HashMap<>();

    static class Catalogue {
        int limit, minVersionCode;
        String adsLine1, adsLine2, adsLine3, adsLine4, bundleId, textAlert;
        boolean isUpdate;
        List<Entry> comics;
    }

    static class Entry {
        int id;
        String title, added;
        List<String> pictures;
    }

    /** An error answer: HTTP 200 with error true and this code. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code) {
            this.code = code;
        }
    }

    ComicServer(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    /** Starts the server on the port (0 for a free one), with the data of stubs/comics.json. */
    public static HttpServer start(int port) throws IOException {
        Catalogue catalogue;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "comics.json"), StandardCharsets.UTF_8)) {
            catalogue = GSON.fromJson(reader, Catalogue.class);
        }
        ComicServer comics = new ComicServer(catalogue);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", comics::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in comic server on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        int code = 200;
        Object data = null;
        try {
            data = answer(path[0] + "/" + (path.length - 1), path);
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Refusal refusal) {
            code = refusal.code;
        } catch (NumberFormatException e) {
            code = 400;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("error", code != 200);
        body.put("data", data);
        String text = GSON.toJson(body);
        String query = exchange.getRequestURI().getQuery();
        if (query != null && query.contains("encrypt")) {
            text = encrypt(text);
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer's data for a path of that name and count of parts; null for an unknown path. */
    private Object answer(String route, String[] path) {
        switch (route) {
            case "getComic/2":
                return page(catalogue.comics, path[1], path[2]);
            case "getNew/2": {
                List<Entry> newest = new ArrayList<>(catalogue.comics);
                newest.sort((a, b) -> b.added.compareTo(a.added));
                return page(newest, path[1], path[2]);
            }
            case "getFavorite/2": {
                List<Entry> held = new ArrayList<>();
                for (int id : favoritesOf(path[2])) {
                    held.add(find(id));
                }
                return page(held, path[1], path[2]);
            }
            case "addFavorite/2":
            case "removeFavorite/2": {
                int id = find(Integer.parseInt(path[1])).id;
                boolean add = path[0].startsWith("add");
                if (add) {
                    favoritesOf(path[2]).add(id);
                } else {
                    favoritesOf(path[2]).remove(id);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("comic_id", id);
                data.put("favorite", add);
                return data;
            }
            case "getSearch/1": {
                List<Entry> found = new ArrayList<>();
                for (Entry entry : catalogue.comics) {
                    if (entry.title.toLowerCase().contains(path[1].toLowerCase())) {
                        found.add(entry);
                    }
                }
                return listOf(found, "");
            }
            case "getSuggestion/1": {
                Entry current = find(Integer.parseInt(path[1]));
                List<Entry> others = new ArrayList<>(catalogue.comics);
                others.remove(current);
                Map<String, Object> data = listOf(others, "");
                data.put("adsLine1", catalogue.adsLine1);
                data.put("adsLine2", catalogue.adsLine2);
                data.put("adsLine3", catalogue.adsLine3);
                data.put("adsLine4", catalogue.adsLine4);
                data.put("isUpdate", catalogue.isUpdate);
                return data;
            }
            case "getPicture/1": {
                Entry entry = find(Integer.parseInt(path[1]));
                Map<String, Object> picture = new LinkedHashMap<>();
                picture.put("comic_id", entry.id);
                picture.put("url", entry.pictures);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("picture", picture);
                return data;
            }
            case "forceUpdateNew/1": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("bundleId", catalogue.bundleId);
                data.put("forceUpdate", Integer.parseInt(path[1]) < catalogue.minVersionCode);
                data.put("textAlert", catalogue.textAlert);
                return data;
            }
            default:
                return null;
        }
    }

    private Map<String, Object> page(List<Entry> entries, String pageText, String uid) {
        int page = Integer.parseInt(pageText);
        if (page < 1) {
            throw new Refusal(400);
        }
        int limit = catalogue.limit;
        int lastPage = Math.max(1, (entries.size() + limit - 1) / limit);
        int from = Math.min(entries.size(), (page - 1) * limit);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("limit", limit);
        data.put("page", page);
        data.put("nextPage", page < lastPage ? page + 1 : 0);
        data.put("lastPage", lastPage);
        data.put("totalItems", entries.size());
        data.putAll(listOf(entries.subList(from, Math.min(entries.size(), from + limit)), uid));
        return data;
    }

    /** The comics under "comic", each with "favorite" for the uid. */
    private Map<String, Object> listOf(List<Entry> entries, String uid) {
        Set<Integer> held = favoritesOf(uid);
        List<Map<String, Object>> comics = new ArrayList<>();
        for (Entry entry : entries) {
            Map<String, Object> comic = new LinkedHashMap<>();
            comic.put("comic_id", entry.id);
            comic.put("title", entry.title);
            comic.put("favorite", held.contains(entry.id));
            comics.add(comic);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("comic", comics);
        return data;
    }

    private Set<Integer> favoritesOf(String uid) {
        return favorites.computeIfAbsent(uid, key -> new LinkedHashSet<>());
    }

    private Entry find(int id) {
        for (Entry entry : catalogue.comics) {
            if (entry.id == id) {
                return entry;
            }
        }
        throw new Refusal(404);
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
