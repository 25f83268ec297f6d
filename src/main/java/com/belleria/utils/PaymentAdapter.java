/*
 * Backs a RecyclerView payment screen built from a list of PaymentCellWrapper rows. Each row's
 * type picks a view type, a layout and a holder, and binding fills headers, saved cards, the price
 * row and the new-card form. Every edit on that form (typed card number, name and CVV, the expiry
 * month and year picked in a dialog, and the remember-card toggle) is written into one shared
 * CreditCardModel. After each write, the ItemChangedListener, if set, receives that same instance.
 * Taps on a saved-card row go instead to the ItemClickListener with the row's CreditCardDBModel.
 * The context passed in must be a BaseActivity for the CVV info and expiry dialogs to open, since
 * both are shown through its support fragment manager.
 */
package com.belleria.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.activities.BaseActivity;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.CreditCardModel;
import com.belleria.models.PassengerDetailsWrapper;
import com.belleria.models.PaymentCellWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   public static final String TAG = "PaymentAdapter";

   /**
    * These int codes are what getItemViewType returns and what onCreateViewHolder and
    * onBindViewHolder switch on; they must stay distinct, because RecyclerView pools and reuses
    * holders by view type.
    */
   public static final int HEADER_ITEM_VIEW_TYPE = 0;
   public static final int ACCEPTED_CARDS_ITEM_VIEW_TYPE = 1;
   public static final int NEW_CARD_ITEM_VIEW_TYPE = 2;
   public static final int CARD_ITEM_VIEW_TYPE = 3;
   public static final int TOTAL_PRICE_VIEW_TYPE = 4;
   public static final int EMPTY_ITEM_VIEW_TYPE = 5;

   /**
    * Kept by reference, not copied, so changes the caller makes to this list show up only after
    * the caller notifies the adapter.
    */
   private List<PaymentCellWrapper> items;
   private Context mContext;

   private ItemChangedListener listener;

   /**
    * Single model that every new-card input writes into; it starts as an empty instance and is
    * never reassigned here, so getSelectedCreditCard and the ItemChangedListener always see this
    * one object.
    */
   private CreditCardModel selectedCreditCard = new CreditCardModel();

   public CreditCardModel getSelectedCreditCard() {
      return selectedCreditCard;
   }

   public PaymentAdapter(Context mContext, List<PaymentCellWrapper> items) {
      this.mContext = mContext;
      this.items = items;
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Each wrapper type maps to exactly one view type constant, and that constant decides both
      // the layout inflated and the holder class cast in onBindViewHolder.
      PaymentCellWrapper item = items.get(position);
      switch (item.getType()) {
         case HEADER:
            return HEADER_ITEM_VIEW_TYPE;
         case ACCEPTED_CARDS:
            return ACCEPTED_CARDS_ITEM_VIEW_TYPE;
         case NEW_CARD:
            return NEW_CARD_ITEM_VIEW_TYPE;
         case CARD:
            return CARD_ITEM_VIEW_TYPE;
         case TOTAL_PRICE:
            return TOTAL_PRICE_VIEW_TYPE;
         // Any wrapper type not listed above gets the empty cell, inflated from cell_empty and
         // left unbound.
         default:
            return EMPTY_ITEM_VIEW_TYPE;
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      switch (viewType) {
         case HEADER_ITEM_VIEW_TYPE: {
            // Inflation passes the parent with attachToRoot false, so the layout's root params
            // apply while RecyclerView attaches the view itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_payment_header, viewGroup, false);
            return new HeaderItemViewHolder(v);
         }
         case ACCEPTED_CARDS_ITEM_VIEW_TYPE: {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_accepted_cards, viewGroup, false);
            // The accepted-cards cell has nothing to bind, so it reuses the holder that carries no
            // fields, and onBindViewHolder leaves it as inflated.
            return new EmptyItemViewHolder(v);
         }
         case NEW_CARD_ITEM_VIEW_TYPE: {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_new_card, viewGroup, false);
            return new NewCardItemViewHolder(v);
         }
         case CARD_ITEM_VIEW_TYPE: {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_card, viewGroup, false);
            return new CardItemViewHolder(v);
         }
         case TOTAL_PRICE_VIEW_TYPE: {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_total_price, viewGroup, false);
            return new TotalPriceItemViewHolder(v);
         }
         case EMPTY_ITEM_VIEW_TYPE:
         default: {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_empty, viewGroup, false);
            return new EmptyItemViewHolder(v);
         }
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The view type is recomputed from the same item, so the branch taken and the cast below
      // match the holder that onCreateViewHolder built for this type.
      int viewType = getItemViewType(position);
      PaymentCellWrapper item = items.get(position);
      switch (viewType) {
         case HEADER_ITEM_VIEW_TYPE:
            ((HeaderItemViewHolder) holder).header.setText(item.getTitle());
            break;
         case CARD_ITEM_VIEW_TYPE:
            CardItemViewHolder cardItemViewHolder = ((CardItemViewHolder) holder);
            // The holder keeps the card so its click can report it; a null card marks the
            // pay-with-new-card row, which gets fixed text and the generic icon.
            cardItemViewHolder.setSelectedCard(item.getCreditCard());
            cardItemViewHolder.setPosition(position);

            if (item.getCreditCard() == null) {
               cardItemViewHolder.title.setText(mContext.getString(R.string.pay_with_new_card));
               cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_icn_card);
            } else {
               StringBuilder title = new StringBuilder();
               String lastFourDigits = item.getCreditCard().getLastFourDigits();
               // The stored digit count is parsed as an int, so a non-numeric value makes parseInt
               // throw NumberFormatException. Example: a count of "12" and last digits "1234" give
               // twelve copies of the placeholder string followed by 1234.
               int numberOfDigits = Integer.parseInt(item.getCreditCard().getTotalNumberOfDigits());
               for (int j = 0; j < numberOfDigits; j++) {
                  title.append(mContext.getString(R.string.x_placeholder));
               }
               title.append(lastFourDigits);
               cardItemViewHolder.title.setText(title);

               // Card types are compared with localized string resources, so the stored type must
               // equal the resource text exactly; any type matching none of them gets the generic
               // card icon.
               if (item.getCreditCard().getCardType().equals(mContext.getString(R.string.visa_card))) {
                  cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_visa);
               } else if (item.getCreditCard().getCardType().equals(mContext.getString(R.string.master_card))) {
                  cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_master_card);
               } else if (item.getCreditCard().getCardType().equals(mContext.getString(R.string.discover_card))) {
                  cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_discover);
               } else if (item.getCreditCard().getCardType().equals(mContext.getString(R.string.maestro_card))) {
                  cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_maestro);
               } else if (item.getCreditCard().getCardType().equals(mContext.getString(R.string.american_express_card))) {
                  cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_american_express);
               } else if (item.getCreditCard().getCardType().equals(mContext.getString(R.string.diners_club_card))) {
                  cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_diners);
               } else {
                  cardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_icn_card);
               }
            }
            break;
         case NEW_CARD_ITEM_VIEW_TYPE:
            NewCardItemViewHolder newCardItemViewHolder = ((NewCardItemViewHolder) holder);
            // The watchers an earlier bind of this holder added go, so each keystroke is handled
            // once.
            newCardItemViewHolder.cardNumberValue.removeTextChangedListener(newCardItemViewHolder.cardNumberWatcher);
            newCardItemViewHolder.nameValue.removeTextChangedListener(newCardItemViewHolder.nameWatcher);
            newCardItemViewHolder.CVVValue.removeTextChangedListener(newCardItemViewHolder.CVVWatcher);

            // A fresh watcher is stored in the holder field as it is added, so the next bind of
            // this holder can remove exactly this instance.
            newCardItemViewHolder.cardNumberValue.addTextChangedListener(newCardItemViewHolder.cardNumberWatcher = new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {

                  // Each brand has a full-length pattern and a _2 pattern whose digit counts start
                  // at zero, so the _2 form matches any prefix that already fixes the brand.
                  // Example: "4" matches VISA_CARD_2 at once, and "34" matches AMEX_CARD_2, but
                  // "3" alone matches neither this pattern nor AMEX_CARD_2 until a second digit is
                  // typed.
                  String DINERS_CARD = "^3(?:0[0-5]|[68][0-9])[0-9]{11}$";
                  String DINERS_CARD_2 = "^3(?:0[0-5]|[68][0-9])[0-9]{0,11}$";

                  // Example: "65" matches no _2 pattern here, because the 65 branch needs a third
                  // digit from 4 to 9, so the generic icon shows until "654" is typed.
                  String DISCOVERY_CARD = "^65[4-9][0-9]{13}|64[4-9][0-9]{13}|6011[0-9]{12}|(622(?:12[6-9]|1[3-9][0-9]|[2-8][0-9][0-9]|9[01][0-9]|92[0-5])[0-9]{10})$";
                  String DISCOVERY_CARD_2 = "^65[4-9][0-9]{0,13}|64[4-9][0-9]{0,13}|6011[0-9]{0,12}|(622(?:12[6-9]|1[3-9][0-9]|[2-8][0-9][0-9]|9[01][0-9]|92[0-5])[0-9]{0,10})$";

                  String MASTER_CARD = "^5[1-5][0-9]{14}$";
                  String MASTER_CARD_2 = "^5[1-5][0-9]{0,14}$";

                  String AMEX_CARD = "^3[47][0-9]{13}$";
                  String AMEX_CARD_2 = "^3[47][0-9]{0,13}$";

                  // Example: "5018" fails MASTER_CARD_2 because its second digit is 0, not 1 to 5,
                  // so it reaches MAESTRO_CARD_2 further down the chain.
                  String MAESTRO_CARD = "^(5018|5020|5038|6304|6759|6761|6763)[0-9]{8,15}$";
                  String MAESTRO_CARD_2 = "^(5018|5020|5038|6304|6759|6761|6763)[0-9]{0,15}$";

                  // Accepts 13 or 16 digits in all: a leading 4 and 12 more, with an optional
                  // group of 3.
                  String VISA_CARD = "^4[0-9]{12}(?:[0-9]{3})?$";
                  String VISA_CARD_2 = "^4[0-9]{0,12}(?:[0-9]{0,3})?$";

                  Pattern dinersPattern = Pattern.compile(DINERS_CARD);
                  Pattern dinersPattern2 = Pattern.compile(DINERS_CARD_2);

                  Pattern discoveryPattern = Pattern.compile(DISCOVERY_CARD);
                  Pattern discoveryPattern2 = Pattern.compile(DISCOVERY_CARD_2);

                  Pattern masterPattern = Pattern.compile(MASTER_CARD);
                  Pattern masterPattern2 = Pattern.compile(MASTER_CARD_2);

                  Pattern amexPattern = Pattern.compile(AMEX_CARD);
                  Pattern amexPattern2 = Pattern.compile(AMEX_CARD_2);

                  Pattern maestroPattern = Pattern.compile(MAESTRO_CARD);
                  Pattern maestroPattern2 = Pattern.compile(MAESTRO_CARD_2);

                  Pattern visaPattern = Pattern.compile(VISA_CARD);
                  Pattern visaPattern2 = Pattern.compile(VISA_CARD_2);

                  Matcher dinersMatcher = dinersPattern.matcher(s);
                  Matcher dinersMatcher2 = dinersPattern2.matcher(s);

                  Matcher discoveryMatcher = discoveryPattern.matcher(s);
                  Matcher discoveryMatcher2 = discoveryPattern2.matcher(s);

                  Matcher masterMatcher = masterPattern.matcher(s);
                  Matcher masterMatcher2 = masterPattern2.matcher(s);

                  Matcher amexMatcher = amexPattern.matcher(s);
                  Matcher amexMatcher2 = amexPattern2.matcher(s);

                  Matcher maestroMatcher = maestroPattern.matcher(s);
                  Matcher maestroMatcher2 = maestroPattern2.matcher(s);

                  Matcher visaMatcher = visaPattern.matcher(s);
                  Matcher visaMatcher2 = visaPattern2.matcher(s);

                  // The prefix patterns detect the card type while the number is still being typed
                  if (dinersMatcher2.matches()) {
                     newCardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_diners);
                  } else if (discoveryMatcher2.matches()) {
                     newCardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_discover);
                  } else if (masterMatcher2.matches()) {
                     newCardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_master_card);
                  } else if (amexMatcher2.matches()) {
                     newCardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_american_express);
                  } else if (maestroMatcher2.matches()) {
                     newCardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_maestro);
                  } else if (visaMatcher2.matches()) {
                     newCardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_card_visa);
                  } else {
                     newCardItemViewHolder.cardTypeImage.setImageResource(R.drawable.assets_icn_card);
                  }

                  // The text is stored as typed whether or not a brand matched, so the model's
                  // number follows the field on every keystroke.
                  selectedCreditCard.setCreditCardNumber(s.toString());
                  if (listener != null) {
                     listener.onItemChanged(selectedCreditCard);
                  }
               }

               @Override
               public void afterTextChanged(Editable s) {

               }
            });

            // setOnClickListener replaces any earlier listener, so unlike the text watchers these
            // need no removal on rebind; both the month and the year field open the same dialog.
            newCardItemViewHolder.monthLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  showExpirationDateDialog(newCardItemViewHolder);
               }
            });
            newCardItemViewHolder.yearLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  showExpirationDateDialog(newCardItemViewHolder);
               }
            });

            // Name and CVV work like the card number: each change overwrites one field of the
            // shared model and then notifies the listener.
            newCardItemViewHolder.nameValue.addTextChangedListener(newCardItemViewHolder.nameWatcher = new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  selectedCreditCard.setName(s.toString());
                  if (listener != null) {
                     listener.onItemChanged(selectedCreditCard);
                  }
               }

               @Override
               public void afterTextChanged(Editable s) {

               }
            });

            newCardItemViewHolder.CVVValue.addTextChangedListener(newCardItemViewHolder.CVVWatcher = new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {

               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
                  selectedCreditCard.setCvv(s.toString());
                  if (listener != null) {
                     listener.onItemChanged(selectedCreditCard);
                  }
               }

               @Override
               public void afterTextChanged(Editable s) {

               }
            });

            newCardItemViewHolder.cvvInfoLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // A new dialog is created on each tap, and the cast requires mContext to be a
                  // BaseActivity, otherwise it throws ClassCastException.
                  CVVInfoDialog dialog = new CVVInfoDialog();
                  dialog.show(((BaseActivity) mContext).getSupportFragmentManager(), "cvv_info_dialog");
               }
            });

            newCardItemViewHolder.rememberCardCheckboxLayout.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // The model's remember flag, not the holder's savedCard, decides which way this
                  // toggles, so the shared model is what the checkbox follows; INVISIBLE keeps the
                  // checkbox's space, so the row layout does not shift.
                  if (selectedCreditCard.isRemember()) {
                     newCardItemViewHolder.rememberCardCheckbox.setVisibility(View.INVISIBLE);
                     newCardItemViewHolder.savedCard = false;
                     selectedCreditCard.setRemember(false);
                  } else {
                     newCardItemViewHolder.rememberCardCheckbox.setVisibility(View.VISIBLE);
                     newCardItemViewHolder.savedCard = true;
                     selectedCreditCard.setRemember(true);
                  }

                  if (listener != null) {
                     listener.onItemChanged(selectedCreditCard);
                  }
               }
            });

            break;
         case TOTAL_PRICE_VIEW_TYPE:
            ((TotalPriceItemViewHolder) holder).priceView.setText(item.getTitle());
            break;
         case ACCEPTED_CARDS_ITEM_VIEW_TYPE:
            break;
         case EMPTY_ITEM_VIEW_TYPE:
         default:
            break;
      }
   }

   /**
    * Builds a fresh expiry dialog on each call, with months 1 to 12 and the 16 years from
    * getAllYears. It preselects the model's month and year only when they are non-null and
    * non-empty; otherwise the setters are not called. Each pick writes the model, shows the value
    * in the holder passed in, and notifies the listener.
    */
   private void showExpirationDateDialog(NewCardItemViewHolder newCardItemViewHolder) {
      ExpirationDateDialog dialog = new ExpirationDateDialog();
      dialog.setMonthValues(getAllMonths());
      dialog.setYearValues(getAllYears());

      if (selectedCreditCard.getMonth() != null && selectedCreditCard.getMonth().length() > 0) {
         dialog.setSelectedMonth(selectedCreditCard.getMonth());
      }
      if (selectedCreditCard.getYear() != null && selectedCreditCard.getYear().length() > 0) {
         dialog.setSelectedYear(selectedCreditCard.getYear());
      }

      dialog.setListener(new ExpirationDateDialog.ExpirationDateListener() {
         @Override
         public void onMonthSelected(String value) {
            selectedCreditCard.setMonth(value);
            newCardItemViewHolder.monthValue.setText(value);

            if (listener != null) {
               listener.onItemChanged(selectedCreditCard);
            }
         }

         @Override
         public void onYearSelected(String value) {
            selectedCreditCard.setYear(value);
            newCardItemViewHolder.yearValue.setText(value);

            if (listener != null) {
               listener.onItemChanged(selectedCreditCard);
            }
         }
      });
      dialog.show(((BaseActivity) mContext).getSupportFragmentManager(), "ExpirationDateDialog");
   }

   /**
    * Holds the section title that onBindViewHolder fills from the wrapper title; it takes taps on
    * the row, but its click handler does nothing.
    */
   public class HeaderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private final TextView header;

      public int selectedPosition;
      public PassengerDetailsWrapper selectedItem;

      HeaderItemViewHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);

         this.header = itemView.findViewById(R.id.header);
      }

      public void setItem(int position, PassengerDetailsWrapper item) {
         this.selectedPosition = position;
         this.selectedItem = item;
      }

      @Override
      public void onClick(View v) {
      }
   }

   /**
    * Row for a saved card or for the pay-with-new-card entry. Clicks pass the card from the last
    * bind and the public selected flag; nothing in this adapter sets that flag, so it stays false
    * unless a caller changes it.
    */
   public class CardItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public RelativeLayout cell;
      public RelativeLayout cellBg;

      public ImageView selectedRadioButton;
      public ImageView cardTypeImage;
      public TextView title;

      public boolean selected = false;

      private CreditCardDBModel selectedCard;
      private int position;

      CardItemViewHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);

         this.selectedRadioButton = itemView.findViewById(R.id.selected_radio_button);
         this.cardTypeImage = itemView.findViewById(R.id.card_type_image);
         this.cell = itemView.findViewById(R.id.cell);
         this.cellBg = itemView.findViewById(R.id.cell_bg);
         this.title = itemView.findViewById(R.id.title);
      }

      @Override
      public void onClick(View v) {
         // The listener is read at tap time, so one set after binding still receives clicks; the
         // card passed is null for the new-card row.
         if (itemClickListener != null) {
            itemClickListener.onItemClicked(this, selectedCard, selected);
         }
      }

      public CreditCardDBModel getSelectedCard() {
         return selectedCard;
      }

      public void setSelectedCard(CreditCardDBModel selectedCard) {
         this.selectedCard = selectedCard;
      }

      /**
       * Records the adapter position from the last bind; this holder does not read it back.
       */
      public void setPosition(int position) {
         this.position = position;
      }
   }

   /**
    * Holds the new-card form views together with the three TextWatchers currently attached to
    * them, which onBindViewHolder swaps on each bind.
    */
   public class NewCardItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public EditText cardNumberValue;
      public EditText nameValue;
      public EditText CVVValue;
      public ImageView cardTypeImage;
      public ImageView rememberCardCheckbox;
      public ListPopupWindow monthWindow;
      public ListPopupWindow yearWindow;
      public RelativeLayout monthLayout;
      public TextView monthValue;
      public RelativeLayout yearLayout;
      public TextView yearValue;
      public RelativeLayout cvvInfoLayout;
      public RelativeLayout rememberCardLayout;
      public RelativeLayout rememberCardCheckboxLayout;
      /**
       * Starts true, as selectedCreditCard.isRemember() does, which drives the checkbox state, so
       * the two agree from the start.
       */
      public boolean savedCard = true;
      /**
       * These start null; each bind removes the watcher stored here before storing and adding a
       * new one.
       */
      public TextWatcher cardNumberWatcher;
      public TextWatcher nameWatcher;
      public TextWatcher CVVWatcher;

      NewCardItemViewHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);

         this.cardNumberValue = itemView.findViewById(R.id.card_number_value);
         this.nameValue = itemView.findViewById(R.id.name_value);
         this.CVVValue = itemView.findViewById(R.id.cvv_value);
         this.cardTypeImage = itemView.findViewById(R.id.card_type_image);
         this.rememberCardCheckbox = itemView.findViewById(R.id.remember_card_checkbox);
         this.monthLayout = itemView.findViewById(R.id.month_layout);
         this.monthValue = itemView.findViewById(R.id.month_value);
         this.yearLayout = itemView.findViewById(R.id.year_layout);
         this.yearValue = itemView.findViewById(R.id.year_value);
         this.cvvInfoLayout = itemView.findViewById(R.id.cvv_info_layout);
         this.rememberCardLayout = itemView.findViewById(R.id.remember_card_layout);
         this.rememberCardCheckboxLayout = itemView.findViewById(R.id.remember_card_checkbox_layout);
      }

      @Override
      public void onClick(View v) {

      }
   }

   public class TotalPriceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public TextView priceView;

      TotalPriceItemViewHolder(View itemView) {
         // Setting this holder as the click listener makes the price row consume taps, though its
         // onClick does nothing.
         super(itemView);
         itemView.setOnClickListener(this);

         this.priceView = itemView.findViewById(R.id.price);
      }

      @Override
      public void onClick(View v) {

      }
   }

   /**
    * Bare holder for cells with nothing to bind, used for both the accepted-cards and the empty
    * view types.
    */
   public class EmptyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      EmptyItemViewHolder(View itemView) {
         super(itemView);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {

      }
   }

   public ItemClickListener getItemClickListener() {
      return itemClickListener;
   }

   public void setItemClickListener(ItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
   }

   /**
    * Used by CardItemViewHolder.onClick; while it is null, card taps do nothing.
    */
   private ItemClickListener itemClickListener;

   public interface ItemClickListener {
      /**
       * isSelected is the holder's public selected field at the moment of the click.
       */
      void onItemClicked(CardItemViewHolder item, CreditCardDBModel model, boolean isSelected);
   }

   public ItemChangedListener getListener() {
      return listener;
   }

   /**
    * Notified after every form change with the shared selectedCreditCard instance; while it is
    * null, changes are only stored in the model.
    */
   public void setListener(ItemChangedListener listener) {
      this.listener = listener;
   }

   public interface ItemChangedListener {
      void onItemChanged(CreditCardModel item);
   }

   private String[] getAllMonths() {
      // Months are unpadded strings from "1" to "12" in calendar order, for example "3" rather
      // than "03".
      return new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
   }

   /**
    * Returns 16 four-digit year strings, starting with the current year. Each pass takes the
    * present moment, adds i years and formats the result as "yyyy". Example: if the current year
    * is Y, the result is Y, Y+1, and so on up to Y+15.
    */
   private String[] getAllYears() {
      String[] years = new String[16];
      for (int i = 0; i < years.length; i++) {
         Calendar calendar = Calendar.getInstance();
         Date date = new Date();
         calendar.setTime(date);
         calendar.add(Calendar.YEAR, i);
         Date nextYear = calendar.getTime();
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
         // Formatting uses the Europe/Athens zone, not the device zone, so near midnight at New
         // Year the first entry can differ from the device's local year.
         dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
         String strDate = dateFormat.format(nextYear);
         years[i] = strDate;
      }
      return years;
   }
}
