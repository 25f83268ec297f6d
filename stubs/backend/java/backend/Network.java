/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The ports, vessels and weekly sailings of network.json, and the names of descriptions.json. */
final class Network {

    private final JsonObject network;
    private final JsonObject descriptions;

    Network(BackendServer backend) throws IOException {
        network = backend.readJson("network.json");
        descriptions = backend.readJson("descriptions.json");
    }

    /** "en", "el" or "it" from a language tag such as "el-GR" or a path part such as "el". */
    static String language(String tag) {
        String language = tag.length() >= 2 ? tag.substring(0, 2).toLowerCase() : "";
        if (!language.equals("el") && !language.equals("it") && !language.equals("en")) {
            throw new BackendServer.BadRequest("unknown language " + tag);
        }
        return language;
    }

    JsonObject company() {
        return network.getAsJsonObject("company");
    }

    JsonObject port(String abbr) {
        for (JsonElement port : network.getAsJsonArray("ports")) {
            if (port.getAsJsonObject().get("abbr").getAsString().equals(abbr)) {
                return port.getAsJsonObject();
            }
        }
        throw new BackendServer.BadRequest("unknown port " + abbr);
    }

    String portName(String abbr, String language) {
        return port(abbr).getAsJsonObject("name").get(language).getAsString();
    }

    long portId(String abbr) {
        return port(abbr).get("id").getAsLong();
    }

    JsonObject vessel(String id) {
        for (JsonElement vessel : network.getAsJsonArray("vessels")) {
            if (vessel.getAsJsonObject().get("id").getAsString().equals(id)) {
                return vessel.getAsJsonObject();
            }
        }
        throw new BackendServer.BadRequest("unknown vessel " + id);
    }

    /** Every (from, to) that has sailings, in the order of the data. */
    List<String[]> routes() {
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement sailing : network.getAsJsonArray("sailings")) {
            JsonObject s = sailing.getAsJsonObject();
            seen.add(s.get("from").getAsString() + "-" + s.get("to").getAsString());
        }
        List<String[]> routes = new ArrayList<>();
        for (String route : seen) {
            routes.add(route.split("-"));
        }
        return routes;
    }

    /** Every pair of ports that has sailings, once, in the order of the data. */
    List<String[]> portPairs() {
        Set<String> seen = new LinkedHashSet<>();
        List<String[]> pairs = new ArrayList<>();
        for (String[] route : routes()) {
            if (seen.add(Fares.pairKey(route[0], route[1]))) {
                pairs.add(route);
            }
        }
        return pairs;
    }

    List<JsonObject> sailings(String from, String to) {
        List<JsonObject> sailings = new ArrayList<>();
        for (JsonElement sailing : network.getAsJsonArray("sailings")) {
            JsonObject s = sailing.getAsJsonObject();
            if (s.get("from").getAsString().equals(from) && s.get("to").getAsString().equals(to)) {
                sailings.add(s);
            }
        }
        return sailings;
    }

    private String name(String list, String codeField, String code, String language) {
        for (JsonElement item : descriptions.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(codeField).getAsString().equals(code)) {
                return item.getAsJsonObject().getAsJsonObject("name").get(language).getAsString();
            }
        }
        throw new BackendServer.BadRequest("unknown code " + code);
    }

    String seatName(String abbr, String language) {
        return name("seatTypes", "abbr", abbr, language);
    }

    String ticketTypeName(String abbr, String language) {
        return name("ticketTypes", "abbr", abbr, language);
    }

    JsonObject descriptions() {
        return descriptions;
    }
}
