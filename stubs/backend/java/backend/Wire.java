/* Part of the REPLACEMENT of the app's backend; BackendServer tells the rest. */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The formats of the booking calls: "/Date(ms+0200)/" days and "dd/MM/yyyy" dates. */
final class Wire {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final String OK = "OK";

    private Wire() {
    }

    /** The Athens day of a "/Date(1751317200000+0200)/" value. */
    static LocalDate day(String value) {
        if (value == null || !value.startsWith("/Date(") || !value.endsWith(")/") || value.length() < 14) {
            throw new BackendServer.BadRequest("not a /Date(ms+hhmm)/ value: " + value);
        }
        long millis = Long.parseLong(value.substring(6, value.length() - 7));
        return java.time.Instant.ofEpochMilli(millis).atZone(BackendServer.ATHENS).toLocalDate();
    }

    /** A day as "/Date(<Athens midnight in ms>+0200)/". */
    static String date(LocalDate day) {
        return "/Date(" + day.atStartOfDay(BackendServer.ATHENS).toInstant().toEpochMilli() + "+0200)/";
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            throw new BackendServer.BadRequest("missing " + name);
        }
        return value.getAsString();
    }

    static String optional(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
