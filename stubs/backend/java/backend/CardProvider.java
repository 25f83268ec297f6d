/*
 * STAND-IN for the card-payment provider, a billing service that is not rebuilt here; part of the
 * backend replacement (see BackendServer). It makes a charge token from the card data it is sent
 * (POST /provider/charge-tokens), keeping the card's last four digits, and asks for no 3-D Secure
 * step. Every charge is answered UNPAID: the decision lies in `authorizer`, which declines; only a
 * test may put another one in its place.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CardProvider {

    /** Decides whether a charge of so many cents on a charge token or saved-card id is paid. */
    public interface Authorizer {
        boolean authorize(String tokenOrRecurringId, long amountInCents);
    }

    /** Declines every charge. */
    public static volatile Authorizer authorizer = (tokenOrRecurringId, amountInCents) -> false;

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> recurring = new ConcurrentHashMap<>();
    private final BackendServer backend;

    CardProvider(BackendServer backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("/provider/charge-tokens", request -> {
            JsonObject card = request.json();
            String number = Wire.string(card, "number").replace(" ", "");
            int year = Integer.parseInt(Wire.string(card, "expirationYear"));
            int month = Integer.parseInt(Wire.string(card, "expirationMonth"));
            if (!luhn(number) || YearMonth.of(year, month).isBefore(YearMonth.now(BackendServer.ATHENS))
                    || !Wire.string(card, "cvc").matches("\\d{3,4}") || Wire.string(card, "holderName").trim().isEmpty()) {
                return BackendServer.Reply.error(400, "invalid card data");
            }
            String token = "ctok_" + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, number.substring(number.length() - 4));
            JsonObject reply = new JsonObject();
            reply.addProperty("chargeToken", token);
            reply.add("redirectToACSForm", null);
            return BackendServer.Reply.json(reply);
        });
    }

    /** Charges a charge token, or a card saved earlier under its recurring id. */
    boolean charge(String token, String recurringId, long amountInCents) {
        String key = token != null ? token : recurringId;
        boolean known = token != null ? tokens.containsKey(token) : recurringId != null && recurring.containsKey(recurringId);
        return known && amountInCents > 0 && authorizer.authorize(key, amountInCents);
    }

    /** An id under which the card behind a paid charge token can be charged again. */
    String saveForRecurring(String token) {
        String id = "rec_" + UUID.randomUUID().toString().replace("-", "");
        recurring.put(id, tokens.get(token));
        return id;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
