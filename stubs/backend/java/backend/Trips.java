/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The dated sailings: the weekly sailings of the network laid on a day, each with its trip id
 * ("BR-PATANC-20261218-1730") and the seats left in each class after the stored reservations.
 */
final class Trips {

    private static final DateTimeFormatter ID_DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Network network;
    private final Fares fares;
    private final Reservations reservations;

    Trips(Network network, Fares fares, Reservations reservations) {
        this.network = network;
        this.fares = fares;
        this.reservations = reservations;
    }

    /** One sailing of a weekly sailing on one day. */
    final class Trip {
        final JsonObject sailing;
        final LocalDateTime departs;
        final LocalDateTime arrives;
        final String id;

        Trip(JsonObject sailing, LocalDate day) {
            this.sailing = sailing;
            departs = day.atTime(LocalTime.parse(sailing.get("departs").getAsString()));
            arrives = departs.plusMinutes(sailing.get("minutes").getAsLong());
            id = network.company().get("code").getAsString() + "-" + from() + to() + "-" + day.format(ID_DAY) + "-" + departs.toLocalTime().toString().replace(":", "");
        }

        String from() {
            return sailing.get("from").getAsString();
        }

        String to() {
            return sailing.get("to").getAsString();
        }

        JsonObject vessel() {
            return network.vessel(sailing.get("vessel").getAsString());
        }

        /** The classes this trip sells: those of the vessel that have a fare on the route, cheapest first. */
        List<String> classes() {
            List<String> classes = new ArrayList<>();
            for (String seatClass : fares.classes(from(), to())) {
                if (vessel().getAsJsonObject("seats").has(seatClass)) {
                    classes.add(seatClass);
                }
            }
            return classes;
        }

        int seatsLeft(String seatClass) {
            JsonObject seats = vessel().getAsJsonObject("seats");
            return seats.has(seatClass) ? seats.get(seatClass).getAsInt() - reservations.seatsTaken(id, seatClass) : 0;
        }

        int seatsLeft() {
            int left = 0;
            for (String seatClass : classes()) {
                left += seatsLeft(seatClass);
            }
            return left;
        }
    }

    /** The trips from one port to another on a day, in order of departure. */
    List<Trip> on(String from, String to, LocalDate day) {
        List<Trip> trips = new ArrayList<>();
        for (JsonObject sailing : network.sailings(from, to)) {
            for (JsonElement weekday : sailing.getAsJsonArray("days")) {
                if (weekday.getAsInt() == day.getDayOfWeek().getValue()) {
                    trips.add(new Trip(sailing, day));
                }
            }
        }
        trips.sort((a, b) -> a.departs.compareTo(b.departs));
        return trips;
    }

    /** The trip with the id, checked against the network and the given ports. */
    Trip find(String id, String from, String to) {
        String[] parts = id == null ? new String[0] : id.split("-");
        if (parts.length == 4) {
            LocalDate day = LocalDate.parse(parts[2], ID_DAY);
            for (Trip trip : on(from, to, day)) {
                if (trip.id.equals(id)) {
                    return trip;
                }
            }
        }
        throw new BackendServer.BadRequest("no sailing " + id + " from " + from + " to " + to);
    }

    /** The route's ports in order, each with its time, as the itinerary's port calls. */
    JsonArray calls(Trip trip) {
        JsonArray calls = new JsonArray();
        List<String> ports = new ArrayList<>();
        ports.add(trip.from());
        for (JsonElement call : trip.sailing.getAsJsonArray("calls")) {
            ports.add(call.getAsString());
        }
        ports.add(trip.to());
        long minutes = trip.sailing.get("minutes").getAsLong();
        for (int i = 0; i < ports.size(); i++) {
            JsonObject call = new JsonObject();
            call.addProperty("PortAbbr", ports.get(i));
            call.addProperty("IDateTime", trip.departs.plusMinutes(minutes * i / (ports.size() - 1)).format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")));
            call.addProperty("Comments", "");
            calls.add(call);
        }
        return calls;
    }
}
