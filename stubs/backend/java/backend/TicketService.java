/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Payment and tickets: a reservation paid through the card provider gets one ticket a passenger
 * and a vehicle on each leg; its issued tickets can be looked up by its code, and each ticket's
 * image is drawn from the ticket's data.
 * Paths (POST): /payments (JSON), /issued-tickets (JSON), /ticket-image (form).
 */
final class TicketService {

    private final BackendServer backend;
    private final CardProvider provider;

    TicketService(BackendServer backend, CardProvider provider) {
        this.backend = backend;
        this.provider = provider;
    }

    void register() {
        backend.route("/payments", this::pay);
        backend.route("/issued-tickets", this::issuedTickets);
        backend.route("/ticket-image", this::ticketImage);
    }

    private BackendServer.Reply pay(BackendServer.Request request) throws Exception {
        JsonObject payment = request.json();
        JsonObject reservation = backend.reservations.get(Wire.string(payment, "TicketsReservationCode"));
        long amount = payment.get("AmountInCents").getAsLong();
        long due = new BigDecimal(reservation.get("Total").getAsString()).movePointRight(2).longValueExact();
        JsonObject reply = new JsonObject();
        reply.addProperty("ConfirmationEmailIsSent", false);
        reply.add("RecurringTransactionID", null);
        if (reservation.get("Paid").getAsBoolean()) {
            return result(reply, false, false, "The reservation is paid already.");
        }
        if (amount != due) {
            return result(reply, false, false, "The amount does not match the reservation.");
        }
        String token = Wire.optional(payment, "CardToken");
        if (!provider.charge(token, Wire.optional(payment, "RecurringTransactionID"), amount)) {
            return result(reply, false, false, "The card payment was declined.");
        }
        reservation.addProperty("Paid", true);
        reservation.add("Tickets", issue(reservation));
        if (payment.has("AllowsRecurring") && payment.get("AllowsRecurring").getAsBoolean() && token != null) {
            reply.addProperty("RecurringTransactionID", provider.saveForRecurring(token));
        }
        reply.addProperty("ConfirmationEmailIsSent", reservation.get("ContactEmail") != null);
        return result(reply, true, true, null);
    }

    private static BackendServer.Reply result(JsonObject reply, boolean paid, boolean issued, String error) {
        reply.addProperty("Success", paid && issued);
        reply.addProperty("PaymentSucceeded", paid);
        reply.addProperty("TicketsAreIssued", issued);
        reply.addProperty("ErrorText", error);
        return BackendServer.Reply.json(reply);
    }

    /** One ticket a passenger and a vehicle of each leg, numbered after the reservation code. */
    private JsonArray issue(JsonObject reservation) {
        String code = reservation.get("ReservationCode").getAsString();
        JsonArray tickets = new JsonArray();
        int number = 1;
        JsonArray legs = reservation.getAsJsonArray("Legs");
        for (int leg = 0; leg < legs.size(); leg++) {
            for (String kind : new String[]{"PassengerPricing", "VehiclePricing"}) {
                JsonElement holders = legs.get(leg).getAsJsonObject().get(kind);
                if (holders == null || holders.isJsonNull()) {
                    continue;
                }
                for (JsonElement holder : holders.getAsJsonArray()) {
                    JsonObject ticket = new JsonObject();
                    ticket.addProperty("TicketNo", code + "-" + String.format("%03d", number++));
                    ticket.addProperty("Leg", leg);
                    ticket.addProperty("Kind", kind);
                    ticket.add("Holder", holder);
                    tickets.add(ticket);
                }
            }
        }
        return tickets;
    }

    /** The issued tickets of a paid reservation, one element a leg, outbound first. */
    private BackendServer.Reply issuedTickets(BackendServer.Request request) throws Exception {
        JsonObject reservation = backend.reservations.get(Wire.string(request.json(), "ReservationCode"));
        if (!reservation.get("Paid").getAsBoolean()) {
            return BackendServer.Reply.error(409, "the reservation is not paid");
        }
        String code = reservation.get("ReservationCode").getAsString();
        JsonArray legs = reservation.getAsJsonArray("Legs");
        JsonArray reply = new JsonArray();
        for (int leg = 0; leg < legs.size(); leg++) {
            JsonObject data = legs.get(leg).getAsJsonObject();
            JsonArray passengers = new JsonArray();
            JsonArray vehicles = new JsonArray();
            for (JsonElement element : reservation.getAsJsonArray("Tickets")) {
                JsonObject ticket = element.getAsJsonObject();
                if (ticket.get("Leg").getAsInt() == leg) {
                    JsonObject issued = new JsonObject();
                    issued.addProperty("CRSReservationCode", code);
                    issued.addProperty("TicketNo", ticket.get("TicketNo").getAsString());
                    (ticket.get("Kind").getAsString().equals("PassengerPricing") ? passengers : vehicles).add(issued);
                }
            }
            JsonObject element = new JsonObject();
            element.addProperty("CRSReservationCode", code);
            element.addProperty("DepartureDate", Wire.date(LocalDate.parse(Wire.string(data, "DepDate"), Wire.DAY)));
            element.addProperty("DepartureTime", Wire.string(data, "DepTime"));
            element.addProperty("ArrivalTime", Wire.string(data, "ArrTime"));
            element.add("PassengerTickets", passengers);
            element.add("VehicleTickets", vehicles);
            reply.add(element);
        }
        return BackendServer.Reply.json(reply);
    }

    /** A JPEG of the ticket: code, route, date and time, and the passenger or vehicle it is for. */
    private BackendServer.Reply ticketImage(BackendServer.Request request) throws Exception {
        String number = request.form().get("ticketNumber");
        String language = Network.language(request.form().getOrDefault("language", "en"));
        if (number == null || number.indexOf('-') < 0) {
            return BackendServer.Reply.error(404, "no such ticket");
        }
        JsonObject reservation = backend.reservations.get(number.substring(0, number.indexOf('-')));
        JsonObject ticket = null;
        for (JsonElement element : reservation.has("Tickets") ? reservation.getAsJsonArray("Tickets") : new JsonArray()) {
            if (element.getAsJsonObject().get("TicketNo").getAsString().equals(number)) {
                ticket = element.getAsJsonObject();
            }
        }
        if (ticket == null) {
            return BackendServer.Reply.error(404, "no such ticket");
        }
        Network network = new Network(backend);
        JsonObject leg = reservation.getAsJsonArray("Legs").get(ticket.get("Leg").getAsInt()).getAsJsonObject();
        JsonObject holder = ticket.getAsJsonObject("Holder");
        List<String> lines = new ArrayList<>();
        lines.add(network.company().get("name").getAsString());
        lines.add(number);
        lines.add(network.portName(Wire.string(leg, "DepStation"), language) + " > " + network.portName(Wire.string(leg, "ArrStation"), language));
        lines.add(Wire.string(leg, "DepDate") + " " + Wire.string(leg, "DepTime"));
        lines.add(ticket.get("Kind").getAsString().equals("PassengerPricing")
                ? Wire.optional(holder, "LastName") + " " + Wire.optional(holder, "FirstName") + " - " + network.seatName(Wire.string(holder, "ClassAbbr"), language)
                : Wire.optional(holder, "PlateNumber") + " - " + Wire.optional(holder, "VehicleTypeDescription"));

        BufferedImage image = new BufferedImage(600, 260, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.setColor(new Color(0x0B3A6E));
        graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(lines.get(i), 24, 44 + i * 46);
        }
        graphics.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return new BackendServer.Reply(200, "image/jpeg", jpeg.toByteArray());
    }
}
