/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The booking calls: ports, itineraries (the sailings of several days around the asked ones),
 * the booking descriptions, pricing, the MKN lookup and reservations.
 * Paths (all POST, JSON): /ports, /itineraries, /booking-descriptions, /pricing, /mkn, /reservations.
 */
final class BookingService {

    /** Days shown before and after the asked day. */
    private static final int DAYS_AROUND = 3;
    /** A return leg booked with its outbound leg costs this share of its fare. */
    static final BigDecimal RETURN_SHARE = new BigDecimal("0.80");
    static final String CAMPER = "CMP";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private final BackendServer backend;

    BookingService(BackendServer backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/ports", this::ports);
        backend.route("/itineraries", this::itineraries);
        backend.route("/booking-descriptions", this::descriptions);
        backend.route("/pricing", request -> BackendServer.Reply.json(price(request.json().getAsJsonArray("req"))));
        backend.route("/mkn", this::mkn);
        backend.route("/reservations", this::reserve);
    }

    private Trips trips() throws Exception {
        return new Trips(new Network(backend), new Fares(backend), backend.reservations);
    }

    private BackendServer.Reply ports(BackendServer.Request request) throws Exception {
        String language = Network.language(Wire.string(request.json(), "LangId"));
        Network network = new Network(backend);
        JsonArray ports = new JsonArray();
        Set<String> listed = new HashSet<>();
        for (String[] pair : network.routes()) {
            if (listed.add(pair[0])) {
                JsonObject port = new JsonObject();
                port.addProperty("Abbr", pair[0]);
                port.addProperty("Description", network.portName(pair[0], language));
                port.addProperty("ID", network.portId(pair[0]));
                ports.add(port);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Ports", ports);
        return BackendServer.Reply.json(reply);
    }

    private BackendServer.Reply itineraries(BackendServer.Request request) throws Exception {
        JsonObject body = request.json();
        JsonObject req = body.getAsJsonObject("req");
        String from = Wire.string(req, "DepStation");
        String to = Wire.string(req, "ArrStation");
        LocalDate departure = Wire.day(Wire.string(req, "DepDate"));
        String returnDate = Wire.optional(req, "RetDate");
        LocalDate back = returnDate == null ? departure : Wire.day(returnDate);
        boolean requestedReturn = "true".equals(Wire.optional(req, "RequestedReturn"));
        String passengers = Wire.optional(req, "PaxNumber");
        int party = passengers == null ? 1 : Integer.parseInt(passengers);

        JsonObject reply = new JsonObject();
        reply.add("DepartureItineraries", days(from, to, departure, party, false));
        reply.add("ReturnItineraries", requestedReturn ? days(to, from, back, party, true) : new JsonArray());
        reply.addProperty("OriginalDepartureDate", Wire.date(departure));
        reply.addProperty("OriginalReturnDate", Wire.date(back));
        reply.addProperty("RequestedReturn", requestedReturn);
        reply.addProperty("Status", Wire.OK);
        return BackendServer.Reply.json(reply);
    }

    /** The days around the asked one, none before today, each with that day's sailings. */
    private JsonArray days(String from, String to, LocalDate asked, int party, boolean isReturn) throws Exception {
        Network network = new Network(backend);
        Fares fares = new Fares(backend);
        Trips trips = new Trips(network, fares, backend.reservations);
        LocalDate today = LocalDate.now(BackendServer.ATHENS);
        JsonArray days = new JsonArray();
        for (LocalDate day = asked.minusDays(DAYS_AROUND); !day.isAfter(asked.plusDays(DAYS_AROUND)); day = day.plusDays(1)) {
            if (day.isBefore(today)) {
                continue;
            }
            JsonArray itineraries = new JsonArray();
            for (Trips.Trip trip : trips.on(from, to, day)) {
                itineraries.add(itinerary(trips, network, fares, trip, party, isReturn));
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("Date", Wire.date(day));
            entry.add("Itineraries", itineraries);
            days.add(entry);
        }
        return days;
    }

    private JsonObject itinerary(Trips trips, Network network, Fares fares, Trips.Trip trip, int party, boolean isReturn) {
        JsonObject vessel = trip.vessel();
        JsonArray classes = new JsonArray();
        for (String seatClass : trip.classes()) {
            JsonObject availability = new JsonObject();
            String left = String.valueOf(trip.seatsLeft(seatClass));
            availability.addProperty("AvailWhole", left);
            availability.addProperty("AvailMale", left);
            availability.addProperty("AvailFemale", left);
            availability.addProperty("ClassAbbr", seatClass);
            availability.addProperty("ClassAdultBasicPrice", Fares.format(fares.passenger(trip.from(), trip.to(), "AD", seatClass)));
            availability.addProperty("ClassPType", "P");
            availability.addProperty("PriceList1", "");
            availability.addProperty("PriceList2", "");
            classes.add(availability);
        }
        String cheapest = trip.classes().get(0);
        int left = trip.seatsLeft();
        JsonObject itinerary = new JsonObject();
        itinerary.addProperty("DepDate", trip.departs.format(Wire.DAY));
        itinerary.addProperty("DepTime", trip.departs.format(TIME));
        itinerary.addProperty("ArrDate", trip.arrives.format(Wire.DAY));
        itinerary.addProperty("ArrTime", trip.arrives.format(TIME));
        itinerary.addProperty("DepStation", trip.from());
        itinerary.addProperty("ArrStation", trip.to());
        // "1": seats for the party and more; "2": few seats left, or too few for the party.
        itinerary.addProperty("Availability", left >= party + 20 ? "1" : "2");
        itinerary.addProperty("Available", left >= party);
        itinerary.addProperty("CertusTripId", trip.id);
        itinerary.addProperty("ClassAbbr", cheapest);
        itinerary.addProperty("ClassAdultBasicPrice", Fares.format(fares.passenger(trip.from(), trip.to(), "AD", cheapest)));
        itinerary.addProperty("ClassPType", "P");
        itinerary.add("ClassAvail", classes);
        itinerary.addProperty("CompanyCode", network.company().get("code").getAsString());
        itinerary.addProperty("CompanyName", network.company().get("name").getAsString());
        itinerary.addProperty("HasCabin", trip.classes().contains("ECT"));
        itinerary.addProperty("HasGaraze", vessel.get("garage").getAsBoolean());
        itinerary.addProperty("IsReturn", isReturn);
        itinerary.add("ItinAnalysis", trips.calls(trip));
        itinerary.addProperty("VesselID", vessel.get("id").getAsString());
        itinerary.addProperty("VesselName", vessel.get("name").getAsString());
        itinerary.addProperty("VesselType", vessel.get("type").getAsString());
        return itinerary;
    }

    private BackendServer.Reply descriptions(BackendServer.Request request) throws Exception {
        String language = Network.language(Wire.string(request.json(), "LangID"));
        JsonObject data = new Network(backend).descriptions();
        JsonObject reply = new JsonObject();
        reply.add("VehicleTypeDescriptions", described(data.getAsJsonArray("vehicleTypes"), language,
                "VehicleTypeID", "id", "Meters", "meters", "VehicleTypeAbbr", "abbr", "VehicleTypeDescription", "name"));
        reply.add("TicketTypeDescriptions", described(data.getAsJsonArray("ticketTypes"), language,
                "TicketTypesAbbr", "abbr", "ID", "id", "Description", "name"));
        reply.add("GenderDescriptions", described(data.getAsJsonArray("genders"), language,
                "ID", "id", "GenderCode", "code", "GenderDescription1", "name"));
        reply.add("SeatTypeDescriptions", described(data.getAsJsonArray("seatTypes"), language,
                "TicketClassID", "id", "Description", "name", "ClassAbbr", "abbr"));
        return BackendServer.Reply.json(reply);
    }

    /**
     * The entries of a descriptions list under the reply's names: pairs of a reply name and the
     * data's field, where the field "name" gives the name in the language.
     */
    private static JsonArray described(JsonArray entries, String language, String... names) {
        JsonArray described = new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (int i = 0; i < names.length; i += 2) {
                item.add(names[i], names[i + 1].equals("name") ? entry.getAsJsonObject("name").get(language) : entry.get(names[i + 1]));
            }
            described.add(item);
        }
        return described;
    }

    /**
     * Prices each leg of the request, the first as booked alone and a second (the return) at the
     * return share. Each leg gets its own status; every leg carries the total of all legs.
     */
    JsonArray price(JsonArray legs) throws Exception {
        Trips trips = trips();
        Fares fares = new Fares(backend);
        JsonArray priced = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < legs.size(); i++) {
            JsonObject leg = legs.get(i).getAsJsonObject();
            BigDecimal share = i == 0 ? BigDecimal.ONE : RETURN_SHARE;
            JsonObject reply = new JsonObject();
            String from = Wire.string(leg, "DepStation");
            String to = Wire.string(leg, "ArrStation");
            Trips.Trip trip = trips.find(Wire.optional(leg, "CertusTripId"), from, to);
            String status = Wire.OK;
            Map<String, Integer> wanted = new HashMap<>();
            JsonArray passengers = new JsonArray();
            BigDecimal legTotal = BigDecimal.ZERO;
            for (JsonElement element : array(leg, "PassengerPricing")) {
                JsonObject passenger = element.getAsJsonObject();
                String seatClass = Wire.string(passenger, "ClassAbbr");
                wanted.merge(seatClass, 1, Integer::sum);
                if (blank(passenger, "FirstName") || blank(passenger, "LastName")) {
                    status = "INVALID_PASSENGER_DATA";
                }
                if (!trip.classes().contains(seatClass)) {
                    status = "NO_AVAILABILITY";
                    continue;
                }
                BigDecimal price = fares.passenger(from, to, Wire.string(passenger, "PassType"), seatClass).multiply(share).setScale(2, RoundingMode.HALF_UP);
                legTotal = legTotal.add(price);
                passengers.add(prices(price, Wire.optional(passenger, "PassTypeDescription") + " / " + Wire.optional(passenger, "ClassAbbrDescription"), i));
            }
            for (Map.Entry<String, Integer> seats : wanted.entrySet()) {
                if (trip.seatsLeft(seats.getKey()) < seats.getValue()) {
                    status = "NO_AVAILABILITY";
                }
            }
            JsonArray vehicles = new JsonArray();
            for (JsonElement element : array(leg, "VehiclePricing")) {
                JsonObject vehicle = element.getAsJsonObject();
                if (!trip.vessel().get("garage").getAsBoolean()) {
                    status = "VEHICLE_NOT_ALLOWED";
                    continue;
                }
                String meters = Wire.optional(vehicle, "Meters");
                BigDecimal price = fares.vehicle(from, to, Wire.string(vehicle, "VehicleType"), meters == null ? 0 : Integer.parseInt(meters), CAMPER)
                        .multiply(share).setScale(2, RoundingMode.HALF_UP);
                legTotal = legTotal.add(price);
                vehicles.add(prices(price, Wire.optional(vehicle, "VehicleTypeDescription"), i));
            }
            if (passengers.size() == 0) {
                status = "INVALID_PASSENGER_DATA";
            }
            total = total.add(legTotal);
            reply.addProperty("Status", status);
            reply.addProperty("FareCode", i == 0 ? "STD" : "RET");
            reply.addProperty("Currency", fares.currency());
            reply.add("PricesPerPassenger", passengers);
            reply.add("PricesPerVehicle", vehicles);
            reply.addProperty("DepStation", from);
            reply.addProperty("ArrStation", to);
            reply.addProperty("DepDate", trip.departs.format(Wire.DAY));
            reply.addProperty("DepTime", trip.departs.format(TIME));
            reply.addProperty("Company", new Network(backend).company().get("code").getAsString());
            reply.addProperty("VesselID", trip.vessel().get("id").getAsString());
            reply.addProperty("CertusTripId", trip.id);
            reply.addProperty("ExtraCharges", "0.00");
            priced.add(reply);
        }
        for (JsonElement reply : priced) {
            reply.getAsJsonObject().addProperty("TotalPrice", Fares.format(total));
        }
        return priced;
    }

    private static JsonObject prices(BigDecimal price, String description, int leg) {
        JsonObject prices = new JsonObject();
        prices.addProperty("Price", Fares.format(price));
        prices.addProperty("Description", description);
        prices.addProperty("FareCode", leg == 0 ? "STD" : "RET");
        prices.addProperty("Taxes", "0.00");
        prices.addProperty("Vat", "0.00");
        prices.addProperty("AddFees1", "0.00");
        return prices;
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? new JsonArray() : value.getAsJsonArray();
    }

    private static boolean blank(JsonObject object, String name) {
        String value = Wire.optional(object, name);
        return value == null || value.trim().isEmpty();
    }

    private BackendServer.Reply mkn(BackendServer.Request request) throws Exception {
        String number = Wire.string(request.json(), "MKNNumber").trim();
        JsonObject reply = new JsonObject();
        reply.add("ValidateMKNResult", null);
        for (JsonElement element : backend.readJson("members.json").getAsJsonArray("members")) {
            JsonObject member = element.getAsJsonObject();
            if (member.get("number").getAsString().equalsIgnoreCase(number)) {
                JsonObject result = new JsonObject();
                result.addProperty("GivenName", member.get("givenName").getAsString());
                result.addProperty("Surname", member.get("surname").getAsString());
                reply.add("ValidateMKNResult", result);
            }
        }
        return BackendServer.Reply.json(reply);
    }

    /** Prices the legs again, here, and keeps the reservation unpaid under a new code. */
    private BackendServer.Reply reserve(BackendServer.Request request) throws Exception {
        JsonArray legs = request.json().getAsJsonArray("PricingRequests");
        JsonObject reply = new JsonObject();
        if (legs == null || legs.size() == 0) {
            reply.addProperty("Status", "INVALID_PASSENGER_DATA");
            return BackendServer.Reply.json(reply);
        }
        for (JsonElement leg : legs) {
            if (!leg.getAsJsonObject().has("AcceptTerms") || !leg.getAsJsonObject().get("AcceptTerms").getAsBoolean()) {
                reply.addProperty("Status", "TERMS_NOT_ACCEPTED");
                return BackendServer.Reply.json(reply);
            }
        }
        JsonArray priced = price(legs);
        for (JsonElement leg : priced) {
            if (!leg.getAsJsonObject().get("Status").getAsString().equals(Wire.OK)) {
                reply.addProperty("Status", leg.getAsJsonObject().get("Status").getAsString());
                return BackendServer.Reply.json(reply);
            }
        }
        JsonObject reservation = new JsonObject();
        JsonArray stored = new JsonArray();
        for (int i = 0; i < legs.size(); i++) {
            JsonObject leg = legs.get(i).getAsJsonObject().deepCopy();
            leg.add("Prices", priced.get(i));
            stored.add(leg);
        }
        JsonObject first = legs.get(0).getAsJsonObject();
        reservation.add("Legs", stored);
        reservation.addProperty("Total", priced.get(0).getAsJsonObject().get("TotalPrice").getAsString());
        reservation.addProperty("ContactEmail", Wire.optional(first, "ContactEmail"));
        reservation.addProperty("ContactMobile", Wire.optional(first, "ContactMobile"));
        reservation.addProperty("Paid", false);
        reply.addProperty("Status", Wire.OK);
        reply.addProperty("ReservationCode", backend.reservations.add(reservation));
        return BackendServer.Reply.json(reply);
    }
}
