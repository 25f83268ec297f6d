/*
 * Takes the user from choosing a payment method to the backend's verdict on payment and ticket
 * issue. onCreate reads the reservation and contact extras, builds the list rows from the saved
 * cards and wires the list and the pay button. Taps on card rows go through selectCard, which sets
 * selectedCard and payWithNewCard and inserts or removes the card-form row. pay() either calls
 * issueTickets at once or first posts the new card for a charge token, whose reply
 * chargeTokenListener turns into issueTickets. Each request reaches its listener through a shared
 * string key, and paymentListener routes the outcome to the success, failure or support screen.
 */
package com.belleria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.CreditCardModel;
import com.belleria.models.PaymentCellWrapper;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reponses.MakeReservationResponse;
import com.belleria.models.Reponses.PaymentAndTicketsIssuingResponse;
import com.belleria.models.Requests.PaymentAndTicketsIssuingRequest;
import com.belleria.models.Viva.ChargeTokenResponse;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.PaymentAdapter;
import com.belleria.utils.Utils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pays for the reservation that CommunicationInfoActivity made: the user picks a saved card, or
 * "pay with a new card" and fills in the card form. A new card is first turned into a charge
 * token by the card-payment provider; the backend then charges the token (or the saved card's
 * recurring id) and issues the tickets.
 */
public class PaymentActivity extends BaseActivity {

    /**
     * Row models in display order. selectCard inserts and removes rows here and notifies the
     * adapter with the same index, so an index in this list must equal the adapter position.
     */
    private final List<PaymentCellWrapper> wrappers = new ArrayList<>();
    private PaymentAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * issueTickets reads the reservation code from this, so it must be set before any payment is
     * attempted.
     */
    private MakeReservationResponse makeReservationResponse;
    /**
     * A decimal string such as "45.50"; it titles the total row and is converted to cents for both
     * requests.
     */
    private String totalPrice;
    private String userEmail;
    private String userPhone;
    private ItinerariesResponse.ItineraryDetails departureItinerary;
    private ItinerariesResponse.ItineraryDetails arrivalItinerary;

    /**
     * The saved card to pay with; null while paying with a new card.
     */
    private CreditCardDBModel selectedCard;
    /**
     * True while the new-card row is chosen. It starts true only when no card is saved, and
     * selectCard sets it from whether the tapped row has a card model.
     */
    private boolean payWithNewCard;
    /** The brand of the new card being paid with, and the charge token the provider made of it. */
    private String brand;
    /**
     * Kept in a field because paymentListener stores it with the card once the payment succeeds.
     */
    private String chargeToken;
    private CircularProgressView progressView;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.payment_screen_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentFirebaseScreenEvent(getString(R.string.payment_activity_event));
        setContentView(R.layout.activity_payment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable and getString return null for a missing key, so any of these fields
            // may stay null.
            makeReservationResponse = (MakeReservationResponse) bundle.getSerializable("makeReservationResponse");
            totalPrice = bundle.getString("totalPrice");
            userEmail = bundle.getString("userEmail");
            userPhone = bundle.getString("userPhone");
            departureItinerary = (ItinerariesResponse.ItineraryDetails) bundle.getSerializable("departureItinerary");
            arrivalItinerary = (ItinerariesResponse.ItineraryDetails) bundle.getSerializable("arrivalItinerary");
        }

        List<CreditCardDBModel> creditCards = Cache.getDbClient().getSavedCreditCards();
        // With no saved card the new-card form is the only way to pay, so it shows at once.
        payWithNewCard = creditCards.isEmpty();
        // initializeWrappers reads payWithNewCard and totalPrice, so both must be set before this
        // call.
        initializeWrappers(creditCards);

        adapter = new PaymentAdapter(this, wrappers);
        // Every card-row tap, saved card or new-card row, goes through selectCard.
        adapter.setItemClickListener(new PaymentAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(PaymentAdapter.CardItemViewHolder item, CreditCardDBModel model, boolean isSelected) {
                selectCard(item, model);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        progressView = findViewById(R.id.progress_view);
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners touch this screen's views and start other screens, so they are removed
        // here in case a reply comes after the screen is gone. Each listener also removes itself
        // when its reply arrives.
        new JsonBroadcaster().unsubscribe(getString(R.string.charge_token_key), chargeTokenListener);
        new JsonBroadcaster().unsubscribe(getString(R.string.payment_and_tickets_issuing_key), paymentListener);
    }

    /**
     * A saved card is charged at once; a new card must be complete and valid, and is first sent
     * to the provider for a charge token.
     */
    private void pay() {
        // Saved-card path: no token is sent, the stored transaction id goes as the recurring id
        // and nothing is remembered. With no row chosen the error dialog shows instead.
        if (!payWithNewCard) {
            if (selectedCard == null) {
                showCardErrorDialog();
            } else {
                issueTickets(null, selectedCard.getCardholderName(), selectedCard.getTransactionId(), false);
            }
            return;
        }
        CreditCardModel card = adapter.getSelectedCreditCard();
        // A missing number, or a null answer from getCreditCardType, leaves brand null and fails
        // the check below. The brand is also kept for saving the card later.
        brand = card.getCreditCardNumber() == null ? null : Utils.getCreditCardType(this, card.getCreditCardNumber());
        // The conditions short-circuit, so isExpired only runs once month and year are known
        // non-null. The CVV must be three or four digits: "123" and "1234" pass, while "12" or
        // "12a" fail.
        if (brand == null || card.getCardholderName() == null || card.getCardholderName().trim().isEmpty()
                || card.getMonth() == null || card.getYear() == null || isExpired(card)
                || card.getCvv() == null || !card.getCvv().matches("\\d{3,4}")) {
            showCardErrorDialog();
            return;
        }
        Map<String, String> cardData = new HashMap<>();
        // The provider gets the amount in cents, the same figure issueTickets sends later.
        cardData.put("amount", String.valueOf(amountInCents()));
        cardData.put("number", card.getCreditCardNumber());
        cardData.put("holderName", card.getCardholderName());
        cardData.put("expirationMonth", card.getMonth());
        cardData.put("expirationYear", card.getYear());
        cardData.put("cvc", card.getCvv());
        String key = getString(R.string.charge_token_key);
        // The fetch and the subscription share this key, which routes the reply to
        // chargeTokenListener. The spinner stays on until a listener hides it.
        new JsonFetcher<>(this, key, ChargeTokenResponse.class, false)
                .post(getString(R.string.charge_token_url), Utils.mapToJson(cardData), jsonHeaders());
        new JsonBroadcaster<ChargeTokenResponse>().subscribe(key, chargeTokenListener);
        progressView.setVisibility(View.VISIBLE);
    }

    private static boolean isExpired(CreditCardModel card) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(card.getYear());
        // Calendar.MONTH counts from 0, hence the +1. A card passes through the end of its own
        // month: in month 3 of year Y, a card for month 3 of Y passes and one for month 2 fails.
        // The year is compared with the four-digit calendar year, and a non-numeric month or year
        // throws NumberFormatException.
        return year < now.get(Calendar.YEAR) || (year == now.get(Calendar.YEAR) && Integer.parseInt(card.getMonth()) < now.get(Calendar.MONTH) + 1);
    }

    private long amountInCents() {
        // Exact decimal arithmetic: "45.50" becomes 4550. Digits beyond the second decimal are
        // dropped, so "45.505" also gives 4550. A null or non-numeric totalPrice throws.
        return new BigDecimal(totalPrice).movePointRight(2).longValue();
    }

    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    private final JsonResponseListener chargeTokenListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {
            // Unsubscribing first makes each subscription from pay() handle a single reply.
            new JsonBroadcaster().unsubscribe(getString(R.string.charge_token_key), this);
            // Any status other than ONLINE counts as no reply.
            ChargeTokenResponse chargeTokenResponse = status == Constants.DataStatus.ONLINE ? (ChargeTokenResponse) response.getResponse() : null;
            if (chargeTokenResponse == null || chargeTokenResponse.getChargeToken() == null) {
                // The provider refused the card data.
                progressView.setVisibility(View.GONE);
                showCardErrorDialog();
                return;
            }
            chargeToken = chargeTokenResponse.getChargeToken();
            // The card is read again from the form, and its remember choice becomes
            // allowsRecurring in the issuing request.
            CreditCardModel card = adapter.getSelectedCreditCard();
            issueTickets(chargeToken, card.getCardholderName(), null, card.isRemember());
        }
    };

    /** Asks the backend to charge the card and issue the reservation's tickets. */
    private void issueTickets(String cardToken, String holderName, String recurringTransactionId, boolean remember) {
        // The two callers pass either a new card's charge token or a saved card's transaction id
        // as recurringTransactionId, with the other null.
        PaymentAndTicketsIssuingRequest request = new PaymentAndTicketsIssuingRequest();
        request.setAllowsRecurring(remember);
        request.setAmountInCents(amountInCents());
        request.setCardHolderName(holderName);
        request.setCardToken(cardToken);
        request.setRecurringTransactionID(recurringTransactionId);
        request.setContactEmail(userEmail);
        request.setContactMobile(userPhone);
        // makeReservationResponse must be set here; a screen opened without that extra fails at
        // this call.
        request.setTicketsReservationCode(makeReservationResponse.getReservationCode());
        request.setRequestLang(getString(R.string.locale_full));
        request.setNativeCheckoutV2(true);
        request.setUseCertus("true");
        String key = getString(R.string.payment_and_tickets_issuing_key);
        new JsonFetcher<>(this, key, PaymentAndTicketsIssuingResponse.class, false)
                .post(getString(R.string.payment_and_tickets_issuing_url), new Gson().toJson(request), jsonHeaders());
        // Same key pattern as in pay(): paymentListener gets the reply to this post.
        new JsonBroadcaster<PaymentAndTicketsIssuingResponse>().subscribe(key, paymentListener);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Paid and issued: a new card is saved when asked, and the success screen fetches the tickets.
     * Paid but not issued: the user is asked to contact support. Not paid: the failure screen.
     */
    private final JsonResponseListener paymentListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {
            new JsonBroadcaster().unsubscribe(getString(R.string.payment_and_tickets_issuing_key), this);
            // The spinner is hidden before any branch, so every outcome, including an error
            // dialog, leaves it off.
            progressView.setVisibility(View.GONE);
            PaymentAndTicketsIssuingResponse payment = status == Constants.DataStatus.ONLINE ? (PaymentAndTicketsIssuingResponse) response.getResponse() : null;
            if (payment == null) {
                showGeneralErrorDialog(false);
            } else if (payment.isPaymentSucceeded() && payment.isTicketsAreIssued()) {
                CreditCardModel card = adapter.getSelectedCreditCard();
                // A card is saved only when paying with a new card and remember is on. It is
                // stored with the charge token from the first step, the recurring id the backend
                // returns and the brand found in pay().
                if (payWithNewCard && card.isRemember()) {
                    card.setCardToken(chargeToken);
                    Cache.getDbClient().insertCard(card, payment.getRecurringTransactionID(), brand);
                }
                Intent intent = new Intent(PaymentActivity.this, SuccessfulPaymentActivity.class);
                intent.putExtra("userEmail", userEmail);
                intent.putExtra("userPhone", userPhone);
                intent.putExtra("paidPrice", totalPrice);
                intent.putExtra("reservationNumber", makeReservationResponse.getReservationCode());
                intent.putExtra("departureItinerary", departureItinerary);
                intent.putExtra("arrivalItinerary", arrivalItinerary);
                startActivity(intent);
                // finish removes the payment screen, so back does not return to a reservation
                // already paid.
                finish();
            } else if (payment.isPaymentSucceeded()) {
                showContactSupportDialog();
            } else {
                startActivity(new Intent(PaymentActivity.this, FailurePaymentActivity.class));
                finish();
            }
        }
    };

    /**
     * A header, one row per saved card, the "pay with a new card" row, the card form when it is
     * chosen, the accepted cards and the total.
     */
    private void initializeWrappers(List<CreditCardDBModel> creditCards) {
        // Example: two saved cards give HEADER, CARD, CARD, the new-card CARD, ACCEPTED_CARDS,
        // TOTAL_PRICE and EMPTY. With none saved, the NEW_CARD form follows the new-card row at
        // once.
        wrappers.add(cell(Constants.PaymentCellType.HEADER, getString(R.string.payment_method_header), null));
        for (CreditCardDBModel creditCard : creditCards) {
            wrappers.add(cell(Constants.PaymentCellType.CARD, null, creditCard));
        }
        // A CARD row with no card model is the "pay with a new card" row, and a tap on it reaches
        // selectCard with model null.
        wrappers.add(cell(Constants.PaymentCellType.CARD, null, null));
        if (payWithNewCard) {
            wrappers.add(cell(Constants.PaymentCellType.NEW_CARD, null, null));
        }
        wrappers.add(cell(Constants.PaymentCellType.ACCEPTED_CARDS, null, null));
        wrappers.add(cell(Constants.PaymentCellType.TOTAL_PRICE, totalPrice, null));
        wrappers.add(cell(Constants.PaymentCellType.EMPTY, null, null));
    }

    private PaymentCellWrapper cell(Constants.PaymentCellType type, String title, CreditCardDBModel creditCard) {
        PaymentCellWrapper wrapper = new PaymentCellWrapper();
        wrapper.setType(type);
        wrapper.setTitle(title);
        wrapper.setCreditCard(creditCard);
        return wrapper;
    }

    /**
     * Marks the tapped card row and unmarks the others. The new-card row (model null) opens the
     * card form below it; a saved card closes it.
     */
    private void selectCard(PaymentAdapter.CardItemViewHolder item, CreditCardDBModel model) {
        // Only the rows currently attached to the list are reset. Their holders' selected flag and
        // radio image carry the selection.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof PaymentAdapter.CardItemViewHolder) {
                ((PaymentAdapter.CardItemViewHolder) holder).selected = false;
                ((PaymentAdapter.CardItemViewHolder) holder).selectedRadioButton.setImageResource(R.drawable.radio_button_off);
            }
        }
        item.selected = true;
        item.selectedRadioButton.setImageResource(R.drawable.radio_button_on);
        selectedCard = model;

        // The form always goes right below the tapped row. Only the new-card row has a null model,
        // so with two saved cards that row is at 3 and the form lands at 4.
        int formPosition = item.getAdapterPosition() + 1;
        // Checking the next row stops a second tap on the new-card row from adding a second form.
        boolean formShown = formPosition < wrappers.size() && wrappers.get(formPosition).getType() == Constants.PaymentCellType.NEW_CARD;
        payWithNewCard = model == null;
        if (payWithNewCard && !formShown) {
            wrappers.add(formPosition, cell(Constants.PaymentCellType.NEW_CARD, null, null));
            adapter.notifyItemInserted(formPosition);
        } else if (!payWithNewCard) {
            // The tapped row here is a saved card, so the form's index is found by scanning for
            // its type.
            int newCardRow = findNewCardForm();
            if (newCardRow >= 0) {
                wrappers.remove(newCardRow);
                adapter.notifyItemRemoved(newCardRow);
            }
        }
    }

    /**
     * Returns the index of the first NEW_CARD row, or -1 when the form is not shown.
     */
    private int findNewCardForm() {
        for (int i = 0; i < wrappers.size(); i++) {
            if (wrappers.get(i).getType() == Constants.PaymentCellType.NEW_CARD) {
                return i;
            }
        }
        return -1;
    }
}
