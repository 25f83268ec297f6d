/*
 * Lists the saved credit cards read from the local database in a one-column grid and lets the user
 * delete them. A long press enters delete mode, selects that card and shows the toolbar delete
 * button, after which taps toggle selection. Confirming the delete dialog removes each selected
 * card from the database and from the list. The adapter is given the same wrappers list, so each
 * change to it is followed by notifyDataSetChanged, and back leaves delete mode before it leaves
 * the screen.
 */
package com.belleria.activities;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.PaymentCellWrapper;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.DeleteDialog;
import com.belleria.utils.MyCardsAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCardsActivity extends BaseActivity {

    private MyCardsAdapter adapter;
    private static final String TAG = MyCardsActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; each wrapper pairs a card with its selection flag and its index at
     * load time.
     */
    private List<PaymentCellWrapper> wrappers = new ArrayList<>();
    /**
     * The column count and the span size are both 1, so each card fills a whole row.
     */
    private int gridColumns = 1;
    private TextView myCardsEmptyMessage;
    private List<CreditCardDBModel> creditCards;
    private int gridDefaultColumns = 1;
    /**
     * True from a long press until back or a confirmed delete, and mirrored into the adapter
     * through setUserDeleting.
     */
    private boolean isUserDeleting = false;
    private TextView deleteButton;

    @Override
    public void onBackPressed() {
        // In delete mode, back only clears every selection, hides the delete button and tells the
        // adapter, leaving the screen open.
        if (isUserDeleting) {
            isUserDeleting = false;
            adapter.setUserDeleting(false);
            for (PaymentCellWrapper wrapper : wrappers) {
                wrapper.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            deleteButton.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentFirebaseScreenEvent(getString(R.string.my_cards_activity_event));
        setContentView(R.layout.activity_my_cards);
        recyclerView = findViewById(R.id.recycler_view);
        myCardsEmptyMessage = findViewById(R.id.my_cards_empty_message);
        Toolbar toolbar = findViewById(R.id.toolbar);
        deleteButton = toolbar.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDialog newFragment = new DeleteDialog();
                newFragment.setDialogListener(new DeleteDialog.DialogListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        // Deletion runs only from the dialog's positive button.
                        deleteSelectedCards();
                        // As onBackPressed does, delete mode ends with every selection cleared,
                        // also on cards that failed to delete.
                        isUserDeleting = false;
                        adapter.setUserDeleting(false);
                        for (PaymentCellWrapper wrapper : wrappers) {
                            wrapper.setSelected(false);
                        }
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.GONE);
                    }
                });
                newFragment.setMessage(getString(R.string.delete_card_confirmation_message));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                newFragment.show(ft, "deleteCardConfirmationDialog");
            }
        });

        // Must run before the adapter is built so that it starts with the loaded cards; the empty
        // message is set from this first load.
        initializeWrappers();
        if (wrappers != null && wrappers.size() == 0) {
            myCardsEmptyMessage.setVisibility(View.VISIBLE);
        } else {
            myCardsEmptyMessage.setVisibility(View.GONE);
        }
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridDefaultColumns;
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyCardsAdapter(this, wrappers);
        adapter.setItemActionListener(new MyCardsAdapter.ItemActionListener() {

            @Override
            public void onItemLongPress(CreditCardDBModel creditCard, int position) {
                isUserDeleting = true;
                adapter.setUserDeleting(isUserDeleting);
                // The pressed card is added to any earlier selection. Position indexes wrappers
                // directly, so it has to match the adapter's order.
                wrappers.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                deleteButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemSelected(CreditCardDBModel creditCard, int position) {
                Log.d(TAG, "onItemSelected " + position);
                // Flips the card's selection and redraws the whole list.
                if (wrappers.get(position).isSelected()) {
                    wrappers.get(position).setSelected(false);
                } else {
                    wrappers.get(position).setSelected(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onItemDelete(CreditCardDBModel creditCard, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void deleteSelectedCards() {
        // An explicit iterator lets iterator.remove drop cards during the loop, which removing
        // from the list inside a for-each would not allow.
        for (Iterator<PaymentCellWrapper> iterator = wrappers.iterator(); iterator.hasNext(); ) {
            PaymentCellWrapper wrapper = iterator.next();
            if (wrapper.isSelected()) {
                // A card is matched by last four digits, type and expiry. A card that was not
                // deleted (0 rows) stays in the list.
                long deleted = Cache.getDbClient().deleteCard(wrapper.getCreditCard().getLastFourDigits(), wrapper.getCreditCard().getCardType(), wrapper.getCreditCard().getExpirationDate());
                if (deleted != 0) {
                    iterator.remove();
                    adapter.notifyDataSetChanged();
                }
                // The empty message is checked again after each selected card, so it shows as soon
                // as the last card is gone.
                if (wrappers != null && wrappers.size() == 0) {
                    myCardsEmptyMessage.setVisibility(View.VISIBLE);
                } else {
                    myCardsEmptyMessage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends to wrappers rather than replacing it, so a second call would list every card twice;
     * positions count from 0 in the order the database returns the cards.
     */
    private void initializeWrappers() {
        int i = 0;
        creditCards = Cache.getDbClient().getSavedCreditCards();
        for (CreditCardDBModel creditCard : creditCards) {
            PaymentCellWrapper wrapper = new PaymentCellWrapper();
            wrapper.setType(Constants.PaymentCellType.CARD);
            wrapper.setCreditCard(creditCard);
            wrapper.setPosition(i++);
            wrappers.add(wrapper);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title is set here rather than in onCreate, since onPostCreate runs once onCreate has
        // finished.
        updateToolbarText(getString(R.string.my_cards_screen_title));
    }
}
