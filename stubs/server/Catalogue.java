// Stand-in for the app's backend, which can't be had: the catalogue half. It reads the data file
// /server/catalogue.json from the class path and turns its entries into the JSON shapes the app's
// parsers expect (MediaListItem, MediaItem, ChannelInfo, ProductInfo, ...). Every poster, icon and
// play URL it builds points back at the server's own base URL.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    final JsonObject root;
    final Map<String, JsonObject> films = new LinkedHashMap<>();
    final Map<String, JsonObject> columns = new LinkedHashMap<>();
    /** Sub-column id -> its parent column. */
    final Map<String, JsonObject> subColumnParent = new LinkedHashMap<>();
    final Map<String, JsonObject> subjects = new LinkedHashMap<>();
    final Map<String, JsonObject> products = new LinkedHashMap<>();
    final Map<String, JsonObject> channels = new LinkedHashMap<>();

    Catalogue() throws IOException {
        try (InputStream in = Catalogue.class.getResourceAsStream("/server/catalogue.json")) {
            if (in == null) {
                throw new IOException("/server/catalogue.json is not on the class path");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
        }
        index("films", "mediaId", films);
        index("columns", "id", columns);
        index("subjects", "id", subjects);
        index("products", "productId", products);
        index("channels", "channelNo", channels);
        for (JsonObject column : columns.values()) {
            for (JsonElement sub : column.getAsJsonArray("subColumns")) {
                subColumnParent.put(str(sub.getAsJsonObject(), "id"), column);
            }
        }
    }

    private void index(String key, String idKey, Map<String, JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            into.put(str(o, idKey), o);
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean isSeries(JsonObject film) {
        return film.has("episodes");
    }

    /** The films named by an "items" id array (home groups, subjects), in that order. */
    List<JsonObject> filmsOf(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject film = films.get(id.getAsString());
            if (film != null) {
                out.add(film);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- JSON shapes for the app

    /** MediaListItem of a film; "type" is "AV" for a film and "AP" for a series (search groups). */
    static JsonObject listItem(JsonObject film, String base) {
        String id = str(film, "mediaId");
        JsonObject o = new JsonObject();
        o.addProperty("title", str(film, "name"));
        o.addProperty("contentId", id);
        o.addProperty("link", id);
        o.addProperty("type", isSeries(film) ? "AP" : "AV");
        o.addProperty("subTitle", str(film, "actor"));
        o.addProperty("posterUrl", base + "img/poster/" + id + ".png");
        o.addProperty("ifVipMovie", str(film, "ifVipMovie"));
        o.addProperty("ifScreen", "0");
        o.addProperty("ifShowDetails", "1");
        o.addProperty("showType", "vertical");
        o.addProperty("totalNum", String.valueOf(episodeCount(film)));
        o.addProperty("displayRuntime", isSeries(film)
                ? "共" + episodeCount(film) + "集" : film.get("minutes").getAsInt() + "分钟");
        return o;
    }

    static List<JsonObject> listItems(List<JsonObject> films, String base) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject film : films) {
            out.add(listItem(film, base));
        }
        return out;
    }

    static int episodeCount(JsonObject film) {
        return isSeries(film) ? film.get("episodes").getAsInt() : 1;
    }

    /** Episode n (1-based) of a film; a film has the single episode 1. */
    static String playUrl(JsonObject film, int n, String base) {
        return base + "media/" + str(film, "mediaId") + "/" + n + ".m3u8";
    }

    static String dramaId(JsonObject film, int n) {
        return str(film, "mediaId") + "-" + n;
    }

    /** MediaItem of a film (data of apiMovies/getMovies); play addresses empty unless playable. */
    static JsonObject detail(JsonObject film, int praiseNum, List<JsonObject> recommends, String base, boolean playable) {
        String id = str(film, "mediaId");
        JsonObject o = new JsonObject();
        o.addProperty("mediaId", id);
        o.addProperty("name", str(film, "name"));
        o.addProperty("posterUrl", base + "img/poster/" + id + ".png");
        o.addProperty("isFavorite", false);
        o.addProperty("position", 0);
        o.addProperty("schedule", 0);
        o.addProperty("ifVipMovie", str(film, "ifVipMovie"));
        o.addProperty("ifShowDetails", "1");
        JsonObject praise = new JsonObject();
        praise.addProperty("praiseNum", praiseNum);
        o.add("praise", praise);
        for (String key : new String[] {"year", "type", "area", "director", "actor", "des", "providerId"}) {
            o.addProperty(key, str(film, key));
        }
        int count = episodeCount(film);
        // A series still airing names its planned total ("totalNum") above the episodes it has.
        o.addProperty("totalNum", film.has("totalNum") ? str(film, "totalNum") : String.valueOf(count));
        o.addProperty("playUrl", playable ? playUrl(film, 1, base) : "");
        JsonArray sets = new JsonArray();
        if (isSeries(film)) {
            JsonObject set = new JsonObject();
            set.addProperty("subsetTitle", "1-" + count);
            JsonArray subset = new JsonArray();
            for (int n = 1; n <= count; n++) {
                JsonObject episode = new JsonObject();
                episode.addProperty("item", n - 1);
                episode.addProperty("playUrl", playable ? playUrl(film, n, base) : "");
                episode.addProperty("subtitle", "第" + n + "集");
                episode.addProperty("dramaId", dramaId(film, n));
                episode.add("birates", new JsonArray());
                subset.add(episode);
            }
            set.add("subset", subset);
            sets.add(set);
        }
        o.add("sets", sets);
        JsonArray recs = new JsonArray();
        for (JsonObject rec : recommends) {
            recs.add(listItem(rec, base));
        }
        o.add("recommends", recs);
        return o;
    }

    /** MediaListItem of a column (home category grid, apiCategory/getCategory). */
    static JsonObject columnItem(JsonObject column, String base) {
        String id = str(column, "id");
        JsonObject o = new JsonObject();
        o.addProperty("title", str(column, "title"));
        o.addProperty("contentId", id);
        o.addProperty("link", id);
        o.addProperty("type", str(column, "type"));
        o.addProperty("showType", str(column, "showType"));
        o.addProperty("ifScreen", str(column, "ifScreen"));
        o.addProperty("iconUrl", base + "img/column/" + id + ".png");
        o.addProperty("posterUrl", base + "img/column/" + id + ".png");
        return o;
    }

    /** MediaListItem of a sub-column (style tab, apiCategory/getSubCategory). */
    static JsonObject subColumnItem(JsonObject sub, JsonObject column) {
        String id = str(sub, "id");
        JsonObject o = new JsonObject();
        o.addProperty("title", str(sub, "title"));
        o.addProperty("contentId", id);
        o.addProperty("link", id);
        o.addProperty("type", str(column, "type"));
        o.addProperty("showType", str(column, "showType"));
        return o;
    }

    /** MediaListItem of a subject (type "SJ", link = the subject's id, usable as a columnId). */
    static JsonObject subjectItem(JsonObject subject, String base) {
        String id = str(subject, "id");
        JsonObject o = new JsonObject();
        o.addProperty("title", str(subject, "title"));
        o.addProperty("contentId", id);
        o.addProperty("link", id);
        o.addProperty("type", "SJ");
        o.addProperty("showType", "horizontal");
        o.addProperty("ifScreen", "0");
        o.addProperty("ifVipMovie", "0");
        o.addProperty("posterUrl", base + "img/subject/" + id + ".png");
        return o;
    }

    /** ChannelInfo; a channel marked "live": false has an empty channelUrl. */
    static JsonObject channelItem(JsonObject channel, String base) {
        String id = str(channel, "channelNo");
        JsonObject o = new JsonObject();
        o.addProperty("channelNo", id);
        o.addProperty("channelName", str(channel, "channelName"));
        o.addProperty("channelUrl", channel.get("live").getAsBoolean() ? base + "live/" + id + ".m3u8" : "");
        o.addProperty("channelIcon", base + "img/channel/" + id + ".png");
        return o;
    }

    /** ProductInfo of a catalogue product (a copy, so callers may add order fields). */
    static JsonObject productItem(JsonObject product) {
        return product.deepCopy();
    }

    static boolean isMonthly(JsonObject product) {
        return str(product, "businessModelName").contains("月");
    }
}
