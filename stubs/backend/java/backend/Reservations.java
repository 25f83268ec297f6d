/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reservations made through this server, kept while it runs. Each is a JSON object with its
 * "ReservationCode", its priced "Legs" (trip, passengers, vehicles), "Total", contact details,
 * "Paid" and, once paid, "Tickets".
 */
final class Reservations {

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> byCode = new LinkedHashMap<>();

    synchronized String add(JsonObject reservation) {
        String code;
        do {
            StringBuilder builder = new StringBuilder("BR");
            for (int i = 0; i < 6; i++) {
                builder.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
            }
            code = builder.toString();
        } while (byCode.containsKey(code));
        reservation.addProperty("ReservationCode", code);
        byCode.put(code, reservation);
        return code;
    }

    synchronized JsonObject get(String code) {
        JsonObject reservation = byCode.get(code);
        if (reservation == null) {
            throw new BackendServer.BadRequest("no reservation " + code);
        }
        return reservation;
    }

    /** The seats of a class that stored reservations hold on a trip. */
    synchronized int seatsTaken(String tripId, String seatClass) {
        int taken = 0;
        for (JsonObject reservation : byCode.values()) {
            for (JsonElement leg : reservation.getAsJsonArray("Legs")) {
                if (leg.getAsJsonObject().get("CertusTripId").getAsString().equals(tripId)) {
                    for (JsonElement passenger : leg.getAsJsonObject().getAsJsonArray("PassengerPricing")) {
                        if (passenger.getAsJsonObject().get("ClassAbbr").getAsString().equals(seatClass)) {
                            taken++;
                        }
                    }
                }
            }
        }
        return taken;
    }
}
