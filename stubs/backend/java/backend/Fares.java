/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/** The fares of fares.json: a class fare a pair of ports, times a factor for the ticket type. */
final class Fares {

    private final JsonObject fares;

    Fares(BackendServer backend) throws IOException {
        fares = backend.readJson("fares.json");
    }

    /** The key of a pair of ports, the same in both directions. */
    static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a;
    }

    private JsonObject route(String from, String to) {
        JsonObject route = fares.getAsJsonObject("routes").getAsJsonObject(pairKey(from, to));
        if (route == null) {
            throw new BackendServer.BadRequest("no fares between " + from + " and " + to);
        }
        return route;
    }

    /** The classes with a fare between the ports, cheapest first. */
    List<String> classes(String from, String to) {
        List<String> classes = new ArrayList<>(route(from, to).getAsJsonObject("classes").keySet());
        classes.sort((a, b) -> route(from, to).getAsJsonObject("classes").get(a).getAsBigDecimal()
                .compareTo(route(from, to).getAsJsonObject("classes").get(b).getAsBigDecimal()));
        return classes;
    }

    /** The ticket types that pay a fare, in the order of the data. */
    List<String> pricedTicketTypes() {
        List<String> types = new ArrayList<>();
        for (String type : fares.getAsJsonObject("ticketTypes").keySet()) {
            if (fares.getAsJsonObject("ticketTypes").get(type).getAsDouble() > 0) {
                types.add(type);
            }
        }
        return types;
    }

    BigDecimal passenger(String from, String to, String ticketType, String seatClass) {
        JsonObject classes = route(from, to).getAsJsonObject("classes");
        if (!classes.has(seatClass)) {
            throw new BackendServer.BadRequest("no class " + seatClass + " between " + from + " and " + to);
        }
        if (!fares.getAsJsonObject("ticketTypes").has(ticketType)) {
            throw new BackendServer.BadRequest("unknown ticket type " + ticketType);
        }
        BigDecimal factor = fares.getAsJsonObject("ticketTypes").get(ticketType).getAsBigDecimal();
        return classes.get(seatClass).getAsBigDecimal().multiply(factor).setScale(2, RoundingMode.HALF_UP);
    }

    /** A vehicle's fare; a camper pays by the metre. */
    BigDecimal vehicle(String from, String to, String vehicleType, int meters, String camperType) {
        JsonObject route = route(from, to);
        if (vehicleType.equals(camperType)) {
            if (meters <= 0) {
                throw new BackendServer.BadRequest("a camper needs its length");
            }
            return route.get("camperPerMeter").getAsBigDecimal().multiply(BigDecimal.valueOf(meters)).setScale(2, RoundingMode.HALF_UP);
        }
        JsonObject vehicles = route.getAsJsonObject("vehicles");
        if (!vehicles.has(vehicleType)) {
            throw new BackendServer.BadRequest("unknown vehicle type " + vehicleType);
        }
        return vehicles.get(vehicleType).getAsBigDecimal().setScale(2, RoundingMode.HALF_UP);
    }

    String currency() {
        return fares.get("currency").getAsString();
    }

    static String format(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
