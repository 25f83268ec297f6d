package com.belleria.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.PaymentCellWrapper;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reponses.MakeReservationResponse;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.PaymentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pays for the reservation that CommunicationInfoActivity made: the user picks a saved card, or
 * "pay with a new card" and fills in the card form.
 */
public class PaymentActivity extends BaseActivity {

    private final List<PaymentCellWrapper> wrappers = new ArrayList<>();
    private PaymentAdapter adapter;
    private RecyclerView recyclerView;

    private MakeReservationResponse makeReservationResponse;
    private String totalPrice;
    private String userEmail;
    private String userPhone;
    private ItinerariesResponse.ItineraryDetails departureItinerary;
    private ItinerariesResponse.ItineraryDetails arrivalItinerary;

    /**
     * The saved card to pay with; null while paying with a new card.
     */
    private CreditCardDBModel selectedCard;
    private boolean payWithNewCard;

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
        initializeWrappers(creditCards);

        adapter = new PaymentAdapter(this, wrappers);
        adapter.setItemClickListener(new PaymentAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(PaymentAdapter.CardItemViewHolder item, CreditCardDBModel model, boolean isSelected) {
                selectCard(item, model);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A header, one row per saved card, the "pay with a new card" row, the card form when it is
     * chosen, the accepted cards and the total.
     */
    private void initializeWrappers(List<CreditCardDBModel> creditCards) {
        wrappers.add(cell(Constants.PaymentCellType.HEADER, getString(R.string.payment_method_header), null));
        for (CreditCardDBModel creditCard : creditCards) {
            wrappers.add(cell(Constants.PaymentCellType.CARD, null, creditCard));
        }
        wrappers.add(cell(Constants.PaymentCellType.CARD, null, null));
        if (payWithNewCard) {
            wrappers.add(cell(Constants.PaymentCellType.NEW_CARD, null, null));
        }
        wrappers.add(cell(Constants.PaymentCellType.ACCEPTED_CARDS, null, null));
        wrappers.add(cell(Constants.PaymentCellType.TOTAL_PRICE, totalPrice, null));
        wrappers.add(cell(Constants.PaymentCellType.EMPTY, null, null));
        for (int i = 0; i < wrappers.size(); i++) {
            wrappers.get(i).setPosition(i);
        }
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

        int formPosition = item.getAdapterPosition() + 1;
        boolean formShown = formPosition < wrappers.size() && wrappers.get(formPosition).getType() == Constants.PaymentCellType.NEW_CARD;
        payWithNewCard = model == null;
        if (payWithNewCard && !formShown) {
            wrappers.add(formPosition, cell(Constants.PaymentCellType.NEW_CARD, null, null));
            adapter.notifyItemInserted(formPosition);
        } else if (!payWithNewCard) {
            int newCardRow = findNewCardForm();
            if (newCardRow >= 0) {
                wrappers.remove(newCardRow);
                adapter.notifyItemRemoved(newCardRow);
            }
        }
    }

    private int findNewCardForm() {
        for (int i = 0; i < wrappers.size(); i++) {
            if (wrappers.get(i).getType() == Constants.PaymentCellType.NEW_CARD) {
                return i;
            }
        }
        return -1;
    }
}
