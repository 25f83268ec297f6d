/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The content pages: timetables and fares worked out from the network and fare data, the company
 * page, agencies, alerts and dictionary texts from the language's content file, and the
 * combinations of ports that have sailings, and the terms and privacy pages as plain HTML.
 * Paths: /content/{en|el|it}/{timetables|prices|company|contact|alerts},
 * /content/dictionary?language=..&keys=.., /combinations[/{language}], /images/{file},
 * /pages/{en|el|it}/{terms|privacy}.
 */
final class ContentService {

    private static final DateTimeFormatter ALERT_DATE = DateTimeFormatter.ofPattern("d/M/yyyy h:mm:ss a", Locale.US);

    private final BackendServer backend;

    ContentService(BackendServer backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/content/", this::content);
        backend.route("/content/dictionary", this::dictionary);
        backend.route("/combinations", this::combinations);
        backend.route("/images/", request -> {
            Path file = backend.dataDir.resolve("images").resolve(Path.of(request.path).getFileName().toString());
            if (!Files.exists(file)) {
                return BackendServer.Reply.error(404, "no such image");
            }
            return new BackendServer.Reply(200, "image/png", Files.readAllBytes(file));
        });
        backend.route("/pages/", request -> {
            String[] parts = request.path.split("/");
            if (parts.length != 4 || !List.of("terms", "privacy").contains(parts[3])) {
                return BackendServer.Reply.error(404, "no such page");
            }
            Path file = backend.dataDir.resolve("pages").resolve(Network.language(parts[2])).resolve(parts[3] + ".html");
            return new BackendServer.Reply(200, "text/html; charset=utf-8", Files.readAllBytes(file));
        });
    }

    private BackendServer.Reply content(BackendServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        if (parts.length != 4) {
            return BackendServer.Reply.error(404, "no such page");
        }
        String language = Network.language(parts[2]);
        JsonObject content = backend.readJson("content/" + language + ".json");
        switch (parts[3]) {
            case "timetables":
                return BackendServer.Reply.json(timetables(language, content));
            case "prices":
                return BackendServer.Reply.json(prices(language, content));
            case "company":
                return BackendServer.Reply.json(content.get("company"));
            case "contact": {
                JsonObject contact = new JsonObject();
                contact.add("agencies", content.get("agencies"));
                return BackendServer.Reply.json(contact);
            }
            case "alerts":
                return BackendServer.Reply.json(alerts(content));
            default:
                return BackendServer.Reply.error(404, "no such page");
        }
    }

    /** One timetable a pair of ports, with a table a direction: departure and arrival a sailing. */
    private JsonObject timetables(String language, JsonObject content) throws Exception {
        Network network = new Network(backend);
        JsonObject labels = content.getAsJsonObject("labels");
        JsonObject texts = content.getAsJsonObject("timetables");
        JsonArray tables = new JsonArray();
        for (String[] pair : network.portPairs()) {
            JsonObject timetable = new JsonObject();
            timetable.addProperty("title", network.portName(pair[0], language) + " - " + network.portName(pair[1], language));
            timetable.addProperty("content", texts.get("routeContent").getAsString());
            JsonArray routes = new JsonArray();
            for (String[] direction : new String[][]{pair, {pair[1], pair[0]}}) {
                List<JsonObject> sailings = network.sailings(direction[0], direction[1]);
                if (sailings.isEmpty()) {
                    continue;
                }
                List<List<String>> rows = new ArrayList<>();
                rows.add(List.of(labels.get("departs").getAsString() + " " + network.portName(direction[0], language),
                        labels.get("arrives").getAsString() + " " + network.portName(direction[1], language)));
                for (JsonObject sailing : sailings) {
                    LocalTime departs = LocalTime.parse(sailing.get("departs").getAsString());
                    int minutes = sailing.get("minutes").getAsInt();
                    LocalTime arrives = departs.plusMinutes(minutes);
                    boolean nextDay = departs.toSecondOfDay() / 60 + minutes >= 24 * 60;
                    rows.add(List.of(days(sailing.getAsJsonArray("days"), language) + " " + departs,
                            arrives + (nextDay ? " " + labels.get("nextDay").getAsString() : "")));
                }
                JsonObject route = new JsonObject();
                route.addProperty("title", network.portName(direction[0], language) + " > " + network.portName(direction[1], language));
                route.addProperty("usesubtext", true);
                route.addProperty("subtext", texts.get("subtext").getAsString());
                route.add("table", table(rows));
                routes.add(route);
            }
            timetable.add("routetables", routes);
            tables.add(timetable);
        }
        JsonObject page = new JsonObject();
        page.addProperty("title", texts.get("title").getAsString());
        page.addProperty("content", texts.get("content").getAsString());
        page.add("linkthumbs", new JsonArray());
        page.add("tables", tables);
        return page;
    }

    /** One table a pair of ports: a row a ticket type, the fares of its two cheapest classes. */
    private JsonObject prices(String language, JsonObject content) throws Exception {
        Network network = new Network(backend);
        Fares fares = new Fares(backend);
        JsonObject labels = content.getAsJsonObject("labels");
        JsonObject texts = content.getAsJsonObject("prices");
        JsonArray tables = new JsonArray();
        for (String[] pair : network.portPairs()) {
            List<String> classes = fares.classes(pair[0], pair[1]).subList(0, 2);
            List<List<String>> rows = new ArrayList<>();
            rows.add(List.of(labels.get("ticket").getAsString(), network.seatName(classes.get(0), language), network.seatName(classes.get(1), language)));
            for (String ticketType : fares.pricedTicketTypes()) {
                rows.add(List.of(network.ticketTypeName(ticketType, language),
                        Fares.format(fares.passenger(pair[0], pair[1], ticketType, classes.get(0))),
                        Fares.format(fares.passenger(pair[0], pair[1], ticketType, classes.get(1)))));
            }
            JsonObject route = new JsonObject();
            route.addProperty("tabletitle", network.portName(pair[0], language) + " - " + network.portName(pair[1], language));
            route.addProperty("pricetitle", labels.get("priceTitle").getAsString());
            JsonObject table = table(rows);
            table.add("RowStylesSelected", new JsonArray());
            route.add("table", table);
            tables.add(route);
        }
        JsonObject page = new JsonObject();
        page.addProperty("title", texts.get("title").getAsString());
        page.addProperty("content", texts.get("content").getAsString());
        page.add("tables", tables);
        return page;
    }

    /** The alerts with their dates worked out from today, in the server's "d/M/yyyy h:mm:ss AM" form. */
    private JsonArray alerts(JsonObject content) {
        LocalDate today = LocalDate.now(BackendServer.ATHENS);
        JsonArray alerts = new JsonArray();
        for (JsonElement element : content.getAsJsonArray("alerts")) {
            JsonObject data = element.getAsJsonObject();
            JsonObject alert = new JsonObject();
            alert.addProperty("alertFromDate", today.plusDays(data.get("fromDays").getAsLong()).atStartOfDay().format(ALERT_DATE));
            alert.addProperty("alertToDate", today.plusDays(data.get("toDays").getAsLong()).atTime(23, 59, 59).format(ALERT_DATE));
            alert.addProperty("alertText", data.get("text").getAsString());
            alert.addProperty("alertUrl", "");
            alerts.add(alert);
        }
        return alerts;
    }

    private BackendServer.Reply dictionary(BackendServer.Request request) throws Exception {
        String language = Network.language(request.query.getOrDefault("language", "en"));
        JsonObject texts = backend.readJson("content/" + language + ".json").getAsJsonObject("dictionary");
        JsonArray items = new JsonArray();
        for (String key : request.query.getOrDefault("keys", "").split(",")) {
            if (texts.has(key)) {
                JsonObject item = new JsonObject();
                item.addProperty("Key", key);
                item.addProperty("Value", texts.get(key).getAsString());
                items.add(item);
            }
        }
        return BackendServer.Reply.json(items);
    }

    /** Every departure port with each port it sails to, in the asked language (English when none is asked). */
    private BackendServer.Reply combinations(BackendServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        String language = Network.language(parts.length > 2 ? parts[2] : "en");
        Network network = new Network(backend);
        JsonArray combinations = new JsonArray();
        for (String[] pair : network.routes()) {
            JsonObject combination = new JsonObject();
            combination.addProperty("DepartureAbbr", pair[0]);
            combination.addProperty("DepartureDescr", network.portName(pair[0], language));
            combination.addProperty("ArrivalAbbr", pair[1]);
            combination.addProperty("ArrivalDescr", network.portName(pair[1], language));
            combination.addProperty("Lang", language);
            combination.addProperty("LocationFromID", network.portId(pair[0]));
            combination.addProperty("LocationToID", network.portId(pair[1]));
            combinations.add(combination);
        }
        return BackendServer.Reply.json(combinations);
    }

    private static JsonObject table(List<List<String>> rows) {
        JsonArray cells = new JsonArray();
        for (List<String> row : rows) {
            JsonArray line = new JsonArray();
            for (String value : row) {
                JsonObject cell = new JsonObject();
                cell.addProperty("Value", value);
                line.add(cell);
            }
            cells.add(line);
        }
        JsonObject table = new JsonObject();
        table.addProperty("UseFirstRowAsHeader", true);
        table.addProperty("UseLastRowAsFooter", false);
        table.add("Cells", cells);
        return table;
    }

    /** The sailing days as short names in the language, e.g. "Mon, Wed, Fri". */
    private static String days(JsonArray days, String language) {
        List<String> names = new ArrayList<>();
        for (JsonElement day : days) {
            names.add(DayOfWeek.of(day.getAsInt()).getDisplayName(TextStyle.SHORT, Locale.forLanguageTag(language)));
        }
        return String.join(", ", names);
    }
}
