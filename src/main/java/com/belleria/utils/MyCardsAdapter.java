/*
 * Shows saved payment cards in a RecyclerView, plus one row with no card that offers paying with a
 * new card. onCreateViewHolder inflates a single card cell layout, and onBindViewHolder fills it
 * from the PaymentCellWrapper at that position: a masked number, a brand icon, the expiry date and
 * the radio button's checked state. Taps and long presses go to an optional ItemActionListener,
 * along with the row's card and adapter position. The isUserDeleting flag, set from outside,
 * decides at bind time whether the radio button shows and whether plain taps are reported.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.PaymentCellWrapper;

import java.util.List;

/**
 * The adapter for the my cards RecyclerView.
 */
public class MyCardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = MyCardsAdapter.class.getSimpleName();
    /**
     * The only view type this adapter hands out; getItemViewType and onCreateViewHolder map every
     * case to it, default included.
     */
    public static final int CARD_ITEM_VIEW_TYPE = 0;

    /**
     * Read only in onBindViewHolder; while false the radio button is hidden and the cell ignores
     * plain taps, but long presses still reach the listener.
     */
    private boolean isUserDeleting = false;
    private Context mContext;
    /**
     * Kept by reference, so changes the caller makes to this list appear once the RecyclerView is
     * told to rebind through a notify call.
     */
    private List<PaymentCellWrapper> items;

    private ItemActionListener actionListener;

    public MyCardsAdapter(Context context, List<PaymentCellWrapper> items) {
        mContext = context;
        this.items = items;
    }

    /**
     * Set that the user can delete cards.
     * @param isUserDeleting -> the state
     */
    public void setUserDeleting(boolean isUserDeleting) {
        // Only stores the flag; rows already on screen keep their old look until they are bound
        // again.
        this.isUserDeleting = isUserDeleting;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        PaymentCellWrapper item = items.get(position);
        // A switch on a null enum throws NullPointerException, so each wrapper needs a non-null
        // type.
        Constants.PaymentCellType itemType = item.getType();

        switch (itemType) {
            case CARD:
                return CARD_ITEM_VIEW_TYPE;
            default:
                return CARD_ITEM_VIEW_TYPE;
        }
    }

    /**
     * onCreate method on the RecyclerView.
     * @param parent -> the parent view
     * @param viewType -> the type of view
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case CARD_ITEM_VIEW_TYPE:
                // card item layout
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_my_cards_card, parent, false);
                viewHolder = new CardItemViewHolder(view);
                break;
            default:
                // card item layout
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_my_cards_card, parent, false);
                viewHolder = new CardItemViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Bind data on the RecyclerView.
     *
     * @param holder   -> the view holder
     * @param position -> the position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Always CARD_ITEM_VIEW_TYPE, so the cast below holds for every holder this adapter
        // created.
        int itemViewType = getItemViewType(position);
        final PaymentCellWrapper selectedItem = items.get(position);

        if (itemViewType == CARD_ITEM_VIEW_TYPE) {
            final CardItemViewHolder cardItemViewHolder = (CardItemViewHolder) holder;
            // A null card marks the "pay with new card" row; the holder then keeps null as its
            // selected card.
            cardItemViewHolder.setSelectedCard(selectedItem.getCreditCard());
            cardItemViewHolder.setPosition(position);


            if (selectedItem.getCreditCard() == null) {
                cardItemViewHolder.title.setText(mContext.getString(R.string.pay_with_new_card));
                cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_icn_card);
            } else {
                StringBuilder cardNumber = new StringBuilder();
                String lastDigits =  selectedItem.getCreditCard().getLastFourDigits();
                // The digit count is stored as a string; Integer.parseInt throws
                // NumberFormatException if it is not a plain integer, and binding of the row stops
                // there.
                int totalDigits = Integer.parseInt(selectedItem.getCreditCard().getTotalNumberOfDigits());

                // One placeholder string per counted digit, then the last digits: a count of 12
                // with last digits 4321 gives twelve placeholders followed by 4321, and a count of
                // 0 or less gives just 4321.
                for (int i = 0; i < totalDigits; i++) {
                    cardNumber.append(mContext.getString(R.string.x_placeholder));
                }

                cardNumber.append(lastDigits);
                cardItemViewHolder.title.setText(cardNumber);

                // Brand names are compared with localized string resources, so getCardType must
                // match the current locale's text; a null type throws, and any unmatched type gets
                // the generic card icon.
                if (selectedItem.getCreditCard().getCardType().equals(mContext.getString(R.string.visa_card))) {
                    cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_visa);
                } else if (selectedItem.getCreditCard().getCardType().equals(mContext.getString(R.string.master_card))) {
                    cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_master_card);
                } else if (selectedItem.getCreditCard().getCardType().equals(mContext.getString(R.string.discover_card))) {
                    cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_discover);
                } else if (selectedItem.getCreditCard().getCardType().equals(mContext.getString(R.string.maestro_card))) {
                    cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_maestro);
                } else if (selectedItem.getCreditCard().getCardType().equals(mContext.getString(R.string.american_express_card))) {
                    cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_american_express);
                } else if (selectedItem.getCreditCard().getCardType().equals(mContext.getString(R.string.diners_club_card))) {
                    cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_diners);
                } else {
                    cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_icn_card);
                }
            }

            // the "pay with new card" item has no card and so no expiry date
            cardItemViewHolder.expiryDate.setText(selectedItem.getCreditCard() != null
                    ? selectedItem.getCreditCard().getExpirationDate() : "");

            // Captures this bind's card and position, so it reports the position the row had when
            // it was last bound.
            cardItemViewHolder.cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Checks the radio button even while it is hidden, so the long-pressed row
                    // shows as selected once deletion mode reveals it.
                    cardItemViewHolder.selectedRadioButton.setChecked(true);

                    if (actionListener != null) {
                        actionListener.onItemLongPress(selectedItem.getCreditCard(), position);
                    }
                    return true;
                }
            });

            // Reset from the wrapper on every bind so a recycled holder never keeps the check
            // state of the row it showed before.
            cardItemViewHolder.selectedRadioButton.setChecked(selectedItem.isSelected());

            if (isUserDeleting) {
                cardItemViewHolder.selectedRadioButton.setVisibility(View.VISIBLE);

                // set the click behavior
                cardItemViewHolder.cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (actionListener != null) {
                            actionListener.onItemSelected(selectedItem.getCreditCard(), position);
                        }
                    }
                });
            } else {
                cardItemViewHolder.selectedRadioButton.setVisibility(View.GONE);
                // Holders are recycled, so clearing the listener stops a cell bound in deleting
                // mode from still reporting taps after the mode is turned off.
                cardItemViewHolder.cell.setOnClickListener(null);
            }
        }
    }

    public void setItemActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Callbacks receive the row's card, which is null for the new-card row, and the position
     * captured at bind time.
     */
    public interface ItemActionListener {
        void onItemSelected(CreditCardDBModel card, int position);

        void onItemLongPress(CreditCardDBModel card, int position);

        void onItemDelete(CreditCardDBModel card, int position);
    }

    /**
     * View holder for card items.
     */
    public class CardItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView cardTypeImage;
        public RadioButton selectedRadioButton;

        public RelativeLayout cell;
        public RelativeLayout cellBg;

        public TextView title;
        public TextView expiryDate;

        private CreditCardDBModel selectedCard;
        /**
         * The adapter position from the last bind, returned by getRealPosition; it changes only
         * when the row is bound again.
         */
        private int position;

        CardItemViewHolder(View itemView) {
            super(itemView);
            // The holder's own onClick does nothing, so plain taps are handled only through the
            // cell listener set in onBindViewHolder.
            itemView.setOnClickListener(this);

            cardTypeImage = itemView.findViewById(R.id.card_type_image);

            cell = itemView.findViewById(R.id.cell);
            cellBg = itemView.findViewById(R.id.cell_bg);

            title = itemView.findViewById(R.id.title);
            expiryDate = itemView.findViewById(R.id.expiry_date);

            selectedRadioButton = itemView.findViewById(R.id.selected_radio_button);
        }

        /**
         * Get the selected card.
         *
         * @return -> {@link CreditCardDBModel}
         */
        public CreditCardDBModel getSelectedCard() {
            return selectedCard;
        }

        /**
         * Set the selected card
         *
         * @param selectedCard -> {@link CreditCardDBModel}
         */
        public void setSelectedCard(CreditCardDBModel selectedCard) {
            this.selectedCard = selectedCard;
        }

        public int getRealPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
