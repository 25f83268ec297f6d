/*
 * Drives a RecyclerView of PassengerDetailsWrapper items and shows each as a header, an editable
 * passenger form, a saved-passenger card or an empty row, picked by the item's type. Binding a
 * form row copies the passenger into the one shared PassengerModel, fills the views and reports
 * the model through ItemClickListener.onItemChanged. It then attaches text watchers, a date picker
 * and popup lists, and each edit through them writes back into that same model and reports it
 * again. Edits to the mkn field also start a one-second timer, and when typing pauses that long
 * the text goes to MKNListener. The ItemClickListener is set separately and may be null, and then
 * changes go unreported.
 */
package com.belleria.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belleria.R;
import com.belleria.models.CountriesModel;
import com.belleria.models.PassengerDetailsWrapper;
import com.belleria.models.PassengerModel;
import com.belleria.models.Reponses.BookingDescriptionsResponse;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PassengerEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Codes returned by getItemViewType. onCreateViewHolder maps each to a layout and holder, and
   * any other code falls back to the empty row.
   */
  public static final int HEADER_ITEM_VIEW_TYPE = 0;
  public static final int PASSENGER_DETAILS_ITEM_VIEW_TYPE = 1;
  public static final int SAVED_PASSENGER_ITEM_VIEW_TYPE = 2;
  public static final int EMPTY_ITEM_VIEW_TYPE = 3;
  private Context mContext;
  private List<PassengerDetailsWrapper> items;
  /**
   * Holds the adapter position of the most recently bound form row and can also be set from
   * outside. Inside the adapter it is read only by getSelectedPosition; the popup handlers report
   * the holder's own position instead.
   */
  private int selectedPosition;
  /**
   * When true, every form row shows the mkn field, whatever the hiding based on the passenger's
   * own flags decided just before.
   */
  private final boolean mknAccept;
  /**
   * This one instance is shared by every passenger-form row. Each bind sets its fields from the
   * bound passenger, so after binding it reflects the most recently bound passenger row.
   */
  private PassengerModel selectedPassengerModel = new PassengerModel();
  /**
   * Stays null until setListener is called. Every report is guarded by a null check, so updates
   * made before then are simply not reported.
   */
  private ItemClickListener listener;
  /**
   * Called from the mkn timer with no null check, so it must be set for any row where the mkn
   * field can be edited.
   */
  private final MKNListener mknListener;

  /**
   * The list is kept as the same object, not copied, so the item count and contents follow later
   * changes to it once the RecyclerView is notified.
   */
  public PassengerEditAdapter(Context mContext, List<PassengerDetailsWrapper> items, boolean mknAccept,
      MKNListener mknListener) {
    this.mContext = mContext;
    this.items = items;
    this.mknAccept = mknAccept;
    this.mknListener = mknListener;
  }

  /**
   * Maps the wrapper's type to a view-type code. Any type other than header, passenger and saved
   * passenger becomes an empty row.
   */
  @Override public int getItemViewType(int position) {
    PassengerDetailsWrapper item = items.get(position);
    switch (item.getType()) {
      case HEADER:
        return HEADER_ITEM_VIEW_TYPE;
      case PASSENGER:
        return PASSENGER_DETAILS_ITEM_VIEW_TYPE;
      case SAVED_PASSENGER:
        return SAVED_PASSENGER_ITEM_VIEW_TYPE;
      default:
        return EMPTY_ITEM_VIEW_TYPE;
    }
  }

  /**
   * Inflates the layout for the code without attaching it to the parent, as RecyclerView expects,
   * and wraps it in the matching holder. An unknown code gets the empty layout.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView;
    switch (viewType) {
      case HEADER_ITEM_VIEW_TYPE:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_passenger_edit_header, parent, false);
        return new PassengerEditAdapter.HeaderItemViewHolder(itemView);

      case PASSENGER_DETAILS_ITEM_VIEW_TYPE:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_edit_passenger, parent, false);
        return new PassengerEditAdapter.PassengerItemViewHolder(itemView);
      case SAVED_PASSENGER_ITEM_VIEW_TYPE:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_saved_passenger, parent, false);
        return new PassengerEditAdapter.SavedPassengerItemViewHolder(itemView);
      case EMPTY_ITEM_VIEW_TYPE:
      default:
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_empty, parent, false);
        return new PassengerEditAdapter.EmptyItemViewHolder(itemView);
    }
  }

  /**
   * Returns the shared model itself, not a copy. It holds whatever the last bind or edit wrote,
   * and later edits change it under the caller.
   */
  public PassengerModel getSelectedPassengerModel() {
    return selectedPassengerModel;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  /**
   * Unfocusable fields cannot take keyboard input, so the user cannot type over the names. Binding
   * can still change their text with setText.
   */
  private void disablePassengerNameSurname(final PassengerItemViewHolder passengerItemViewHolder) {
    passengerItemViewHolder.name.setFocusable(false);
    passengerItemViewHolder.lastname.setFocusable(false);
  }

  private void enablePassengerNameSurname(final PassengerItemViewHolder passengerItemViewHolder) {
    passengerItemViewHolder.name.setFocusable(true);
    passengerItemViewHolder.lastname.setFocusable(true);
  }

  /**
   * Fills the holder according to its view type. For a form row the order matters: the old
   * watchers are removed first, then the shared model is loaded and the views are set, and only
   * then are this bind's watchers attached, so those setText calls do not echo back into the
   * model. Click handlers follow, and last the seat, ticket and gender defaults are taken from the
   * booking descriptions.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final int type = getItemViewType(position);
    final PassengerDetailsWrapper selectedItem = items.get(position);
    switch (type) {
      case HEADER_ITEM_VIEW_TYPE: {
        HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder) holder;
        headerItemViewHolder.setItem(position, selectedItem);
        headerItemViewHolder.header.setText(selectedItem.getHeader());
      }
      break;
      case PASSENGER_DETAILS_ITEM_VIEW_TYPE: {
        final PassengerItemViewHolder passengerItemViewHolder = (PassengerItemViewHolder) holder;
        // The holder keeps this position and item so its popup handlers, which run later, act on
        // the row they belong to.
        passengerItemViewHolder.setItem(position, selectedItem);
        // An earlier bind of this holder added watchers of its own; only this bind's, added below,
        // may write the model.
        passengerItemViewHolder.mknValue.removeTextChangedListener(passengerItemViewHolder.mknWatcher);
        passengerItemViewHolder.lastname.removeTextChangedListener(passengerItemViewHolder.lastnameWatcher);
        passengerItemViewHolder.name.removeTextChangedListener(passengerItemViewHolder.nameWatcher);
        // Records this row as the adapter's current one. The popup handlers report the holder's
        // own selectedPosition, set just above, and not this field.
        selectedPosition = position;
        // The copy into the shared model starts with the primary flag, position and id, so the
        // partial model handed to the listener below already identifies the passenger. The names,
        // nationality and birth date are copied even when null, so none is kept from the
        // previously bound passenger.
        selectedPassengerModel.setPrimary(selectedItem.getPassenger().isPrimary());
        selectedPassengerModel.setPosition(selectedItem.getPosition());
        selectedPassengerModel.setId(selectedItem.getPassenger().getId());
        selectedPassengerModel.setSurname(selectedItem.getPassenger().getSurname());
        selectedPassengerModel.setName(selectedItem.getPassenger().getName());
        selectedPassengerModel.setNationality(selectedItem.getPassenger().getNationality());
        selectedPassengerModel.setDob(selectedItem.getPassenger().getDob());
        // Each non-null field is shown and then reported. One bind can therefore call
        // onItemChanged many times, each time with the same model, which may still lack the fields
        // not yet copied.
        if (selectedItem.getPassenger().getSurname() != null) {
          passengerItemViewHolder.lastname.setText(selectedItem.getPassenger().getSurname());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }
        if (selectedItem.getPassenger().getName() != null) {
          passengerItemViewHolder.name.setText(selectedItem.getPassenger().getName());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }
        if (selectedItem.getPassenger().getNationality() != null) {
          // The country list is read from assets each time a row with a nationality is bound. The
          // stored value is an ISO code, and the field shows the name of the country whose code
          // matches it; with no match the field keeps whatever text it had.
          CountriesModel countriesModel =
              loadCountriesFromAssets(mContext.getString(R.string.nationalities_filename), mContext);
          for (CountriesModel.Country country : countriesModel.getCountries()) {
            if (country.getIso().equals(selectedItem.getPassenger().getNationality())) {
              passengerItemViewHolder.nationality.setText(country.getCountry());
            }
          }

          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }
        // Dates are stored as yyyyMMdd and shown as dd/MM/yyyy, for example "19850312" is shown as
        // "12/03/1985". On a parse failure the field is left as it was, but the model still has
        // the raw value.
        if (selectedItem.getPassenger().getDob() != null) {
          try {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
            Date date = myFormat.parse(selectedItem.getPassenger().getDob());
            SimpleDateFormat myFormat2 = new SimpleDateFormat("dd/MM/yyyy");
            String showDate = myFormat2.format(date);
            passengerItemViewHolder.dob.setText(showDate);
          } catch (ParseException e) {
            e.printStackTrace();
          }
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }
        // Ticket, gender and seat types are copied into the model only when non-null. When the
        // passenger has none, the shared model keeps the value it already held, and the default
        // steps near the end test that value for null.
        if (selectedItem.getPassenger().getTicketTypeDescription() != null) {
          passengerItemViewHolder.ticketTypeValue
              .setText(selectedItem.getPassenger().getTicketTypeDescription().getDescription());
          selectedPassengerModel.setTicketTypeDescription(selectedItem.getPassenger().getTicketTypeDescription());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }
        if (selectedItem.getPassenger().getGenderDescription() != null) {
          passengerItemViewHolder.genderValue
              .setText(selectedItem.getPassenger().getGenderDescription().getGenderDescription());
          selectedPassengerModel.setGenderDescription(selectedItem.getPassenger().getGenderDescription());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }

        if (selectedItem.getPassenger().getSeatTypeDescription() != null) {
          passengerItemViewHolder.seatTypeValue
              .setText(selectedItem.getPassenger().getSeatTypeDescription().getDescription());
          selectedPassengerModel.setSeatTypeDescription(selectedItem.getPassenger().getSeatTypeDescription());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }

        // For an MK passenger the mkn field stays visible only when a number is already present.
        // Otherwise it is hidden, and for a non-MK passenger its text is also cleared.
        if (selectedItem.getPassenger().isMK()) {
          passengerItemViewHolder.mknLayout.setVisibility(View.VISIBLE);

          if (selectedItem.getPassenger().getMknNumber() != null
              && selectedItem.getPassenger().getMknNumber().length() > 0) {
            passengerItemViewHolder.mknValue.setText(selectedItem.getPassenger().getMknNumber());
            passengerItemViewHolder.mknValue.requestFocus();
            passengerItemViewHolder.mknValue.setSelection(selectedItem.getPassenger().getMknNumber().length());
          } else {
            passengerItemViewHolder.mknLayout.setVisibility(View.GONE);
          }
        } else {
          passengerItemViewHolder.mknLayout.setVisibility(View.GONE);
          passengerItemViewHolder.mknValue.setText("");
        }
        if (mknAccept) {
          passengerItemViewHolder.mknLayout.setVisibility(View.VISIBLE);
        }
        // The number goes into the model even when it is null or empty, so after a bind the model
        // holds this passenger's number and not one left from another row. Only a non-empty number
        // moves focus to the field and puts the cursor at its end.
        if (selectedItem.getPassenger().getMknNumber() != null
            && selectedItem.getPassenger().getMknNumber().length() > 0) {
          passengerItemViewHolder.mknValue.setText(selectedItem.getPassenger().getMknNumber());
          passengerItemViewHolder.mknValue.requestFocus();
          passengerItemViewHolder.mknValue.setSelection(selectedItem.getPassenger().getMknNumber().length());
          selectedPassengerModel.setMknNumber(selectedItem.getPassenger().getMknNumber());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        } else {
          selectedPassengerModel.setMknNumber(selectedItem.getPassenger().getMknNumber());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }

        // A valid MK passenger with a number has name and surname locked. Any other passenger gets
        // them unlocked, and a non-MK one has the error hidden.
        if (selectedItem.getPassenger().isMK() && selectedItem.getPassenger().isMKValid()
            && selectedItem.getPassenger().getMknNumber() != null && selectedItem.getPassenger()
                .getMknNumber()
                .length() != 0) {
          disablePassengerNameSurname(passengerItemViewHolder);
          passengerItemViewHolder.errorView.setVisibility(View.GONE);
        } else if (selectedItem.getPassenger().isMK()) {
          enablePassengerNameSurname(passengerItemViewHolder);
          passengerItemViewHolder.errorView.setVisibility(View.VISIBLE);
        } else {
          enablePassengerNameSurname(passengerItemViewHolder);
          passengerItemViewHolder.errorView.setVisibility(View.GONE);
        }

        // This second check sets the error by the validity flag alone. For example, a valid MK
        // passenger with no number gets the error shown by the block above and then hidden here,
        // so it ends up hidden.
        if (selectedItem.getPassenger().isMK() && selectedItem.getPassenger().isMKValid()) {
          passengerItemViewHolder.errorView.setVisibility(View.GONE);
        } else if (selectedItem.getPassenger().isMK()) {
          passengerItemViewHolder.errorView.setVisibility(View.VISIBLE);
        }

        // The watcher is stored on the holder so the next bind can remove it. Its Handler, made
        // with no looper argument, uses the looper of the binding thread, and the delay is one
        // second.
        passengerItemViewHolder.mknValue.addTextChangedListener(passengerItemViewHolder.mknWatcher = new TextWatcher() {
          public boolean overridingText = false;
          Handler handler = new Handler();
          long delay = 1000;
          long lastTextEdit = 0;

          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          // Each change cancels the pending check, so the check runs only after a full second with
          // no further edits.
          @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (handler != null) {//to reset the handler to effectively stop the countdown
              handler.removeCallbacks(inputFinishChecked);
            }
          }

          @Override public void afterTextChanged(Editable s) {
            // skip the nested call caused by setText below
            if (overridingText) {
              return;
            }
            overridingText = true;
            String res = s.toString();
            // Writing the text back runs afterTextChanged again, and the flag set just before
            // makes that inner call return at once. The cursor is then moved to the end so typing
            // carries on where it stopped.
            passengerItemViewHolder.mknValue.setText(res);
            passengerItemViewHolder.mknValue.requestFocus();
            passengerItemViewHolder.mknValue.setSelection(passengerItemViewHolder.mknValue.getText().length());
            selectedPassengerModel.setMknNumber(res);
            if (listener != null)
              listener.onItemChanged(position, selectedPassengerModel);
            overridingText = false;

            // Stores the time of this edit for the runnable to compare against.
            lastTextEdit = System.currentTimeMillis();
            if (handler != null) {
              handler.postDelayed(inputFinishChecked, delay);
            }
          }

          private Runnable inputFinishChecked = new Runnable() {//input stopped runnable
            @Override public void run() {
              // Passes when more than the delay minus 500 ms has gone by since the last edit. For
              // example, after an edit at t=0 the runnable fires near t=1000, and 1000 > 0 + 1000
              // - 500 holds, so onMKNSet is called.
              if (System.currentTimeMillis() > (lastTextEdit + delay - 500)) {
                // Sends the field's text as it is when the timer fires, not as it was at the edit
                // that started it.
                mknListener.onMKNSet(passengerItemViewHolder.mknValue.getText().toString());
              } else {
                Log.d("", "");
              }
            }
          };
        });

        // Turns the typed surname into Latin letters with Utils.greekToLatin, puts the result back
        // in the field and the model, and reports it. The flag is cleared only after the report.
        passengerItemViewHolder.lastname.addTextChangedListener(passengerItemViewHolder.lastnameWatcher = new TextWatcher() {
          public boolean overridingText = false;

          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override public void afterTextChanged(Editable s) {
            // skip the nested call caused by setText below
            if (overridingText) {
              return;
            }
            overridingText = true;
            String res = Utils.greekToLatin(s.toString());
            passengerItemViewHolder.lastname.setText(res);
            passengerItemViewHolder.lastname.setSelection(passengerItemViewHolder.lastname.getText().length());
            selectedPassengerModel.setSurname(res);
            if (listener != null)
              listener.onItemChanged(position, selectedPassengerModel);
            overridingText = false;
          }
        });

        // Works like the surname watcher, but writes the first name field and the model's name.
        passengerItemViewHolder.name.addTextChangedListener(passengerItemViewHolder.nameWatcher = new TextWatcher() {
          public boolean overridingText = false;

          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override public void afterTextChanged(Editable s) {
            // skip the nested call caused by setText below
            if (overridingText) {
              return;
            }
            overridingText = true;
            String res = Utils.greekToLatin(s.toString());
            passengerItemViewHolder.name.setText(res);
            passengerItemViewHolder.name.setSelection(passengerItemViewHolder.name.getText().length());
            selectedPassengerModel.setName(res);
            if (listener != null)
              listener.onItemChanged(position, selectedPassengerModel);
            overridingText = false;
          }
        });

        // Starts at the current date. The picker opens on it only when the shared model has no
        // birth date, and the date listener below writes each picked date into it.
        final Calendar myCalendar = Calendar.getInstance();
        // Picker months are zero-based, like Calendar.MONTH, so they can be set as they come.
        // Picking 12 March 1985 shows 12/03/1985 and stores 19850312.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
          @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, month);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Log.d("", "");
            String myFormat = "dd/MM/yyyy";
            String myFormat2 = "yyyyMMdd";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
            SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2);
            passengerItemViewHolder.dob.setText(sdf.format(myCalendar.getTime()));
            selectedPassengerModel.setDob(sdf2.format(myCalendar.getTime()));
            if (listener != null)
              listener.onItemChanged(position, selectedPassengerModel);
          }
        };
        // Reads the birth date from the shared model when clicked, not from this row's passenger.
        // A stored yyyyMMdd value opens the picker on that date; a value that does not parse opens
        // no picker at all.
        passengerItemViewHolder.dobLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {

            if (selectedPassengerModel.getDob() != null) {
              String myFormat2 = "yyyyMMdd";
              SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2);
              Date d2 = null;
              try {
                d2 = sdf2.parse(selectedPassengerModel.getDob());
                Calendar c2 = Calendar.getInstance();
                c2.setTime(d2);

                new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, date, c2.get(Calendar.YEAR),
                    c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH)).show();
              } catch (ParseException e1) {
                e1.printStackTrace();
              }
            } else {
              new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, date, myCalendar.get(Calendar.YEAR),
                  myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
          }
        });

        // Each popup is built on the first click, which also shows it, and later clicks toggle
        // that same window. The window stays on the holder across binds, so its entries come from
        // the item bound when it was first opened.
        passengerItemViewHolder.nationalityLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (passengerItemViewHolder.nationalityWindow != null) {
              if (passengerItemViewHolder.nationalityWindow.isShowing()) {
                passengerItemViewHolder.nationalityWindow.dismiss();
              } else {
                passengerItemViewHolder.nationalityWindow.show();
              }
            } else {
              initializeNationalityPopupWindow(passengerItemViewHolder);
            }
          }
        });

        // Same build-then-toggle behaviour for the ticket type list.
        passengerItemViewHolder.ticketTypeLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (passengerItemViewHolder.ticketTypeWindow != null) {
              if (passengerItemViewHolder.ticketTypeWindow.isShowing()) {
                passengerItemViewHolder.ticketTypeWindow.dismiss();
              } else {
                passengerItemViewHolder.ticketTypeWindow.show();
              }
            } else {
              initializeTicketTypePopupWindow(passengerItemViewHolder);
            }
          }
        });

        // Same build-then-toggle behaviour for the gender list.
        passengerItemViewHolder.genderLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (passengerItemViewHolder.genderWindow != null) {
              if (passengerItemViewHolder.genderWindow.isShowing()) {
                passengerItemViewHolder.genderWindow.dismiss();
              } else {
                passengerItemViewHolder.genderWindow.show();
              }
            } else {
              initializeGenderTypePopupWindow(passengerItemViewHolder);
            }
          }
        });

        // Whenever the booking offers seat types, the first one replaces whatever seat type was
        // set above, in both the model and the field.
        if (passengerItemViewHolder.selectedItem.getBookingDescriptions().getSeatTypeDescriptions() != null
            && passengerItemViewHolder.selectedItem.getBookingDescriptions().getSeatTypeDescriptions().size() > 0) {
          selectedPassengerModel.setSeatTypeDescription(
              passengerItemViewHolder.selectedItem.getBookingDescriptions().getSeatTypeDescriptions().get(0));
          passengerItemViewHolder.seatTypeValue.setText(
              passengerItemViewHolder.selectedItem.getBookingDescriptions().getSeatTypeDescriptions().get(0).getDescription());
          if (listener != null)
            listener.onItemChanged(position, selectedPassengerModel);
        }

        // When the model has no ticket type, the default is the entry whose abbreviation equals
        // the adult_abbreviation string. The loop does not stop at a match, so each match is
        // reported and the last one is kept.
        if (selectedPassengerModel.getTicketTypeDescription() == null
            && passengerItemViewHolder.selectedItem.getBookingDescriptions().getTicketTypeDescriptions() != null
            && passengerItemViewHolder.selectedItem.getBookingDescriptions().getTicketTypeDescriptions().size() > 0) {
          for (BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription : passengerItemViewHolder.selectedItem.getBookingDescriptions()
              .getTicketTypeDescriptions()) {
            if (ticketTypeDescription.getTicketTypeAbbr().equals(mContext.getString(R.string.adult_abbreviation))) {
              selectedPassengerModel.setTicketTypeDescription(ticketTypeDescription);
              passengerItemViewHolder.ticketTypeValue.setText(ticketTypeDescription.getDescription());
              if (listener != null)
                listener.onItemChanged(position, selectedPassengerModel);
            }
          }
        } else if (selectedPassengerModel.getTicketTypeDescription() != null) {
          passengerItemViewHolder.ticketTypeValue.setText(selectedPassengerModel.getTicketTypeDescription().getDescription());
        }

        // Same rule for gender: with none in the model, the default is the entry whose code equals
        // the male_gender_code string, and the last match is kept.
        if (selectedPassengerModel.getGenderDescription() == null
            && passengerItemViewHolder.selectedItem.getBookingDescriptions().getGenderDescriptions() != null
            && passengerItemViewHolder.selectedItem.getBookingDescriptions().getGenderDescriptions().size() > 0) {
          for (BookingDescriptionsResponse.GenderDescription genderDescription : passengerItemViewHolder.selectedItem.getBookingDescriptions()
              .getGenderDescriptions()) {
            if (genderDescription.getGenderCode().equals(mContext.getString(R.string.male_gender_code))) {
              selectedPassengerModel.setGenderDescription(genderDescription);
              passengerItemViewHolder.genderValue.setText(genderDescription.getGenderDescription());
              if (listener != null)
                listener.onItemChanged(position, selectedPassengerModel);
            }
          }
        } else if (selectedPassengerModel.getGenderDescription() != null) {
          passengerItemViewHolder.genderValue.setText(selectedPassengerModel.getGenderDescription().getGenderDescription());
        }

        // Same build-then-toggle behaviour for the seat type list.
        passengerItemViewHolder.seatTypeLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (passengerItemViewHolder.seatTypeWindow != null) {
              if (passengerItemViewHolder.seatTypeWindow.isShowing()) {
                passengerItemViewHolder.seatTypeWindow.dismiss();
              } else {
                passengerItemViewHolder.seatTypeWindow.show();
              }
            } else {
              initializeSeatTypePopupWindow(passengerItemViewHolder);
            }
          }
        });
      }
      break;
      // A saved passenger with a ticket type shows surname and name in the name field and the type
      // beside it. Without a ticket type, only the placeholder shows the names.
      case SAVED_PASSENGER_ITEM_VIEW_TYPE: {
        final SavedPassengerItemViewHolder savedPassengerItemViewHolder = (SavedPassengerItemViewHolder) holder;
        savedPassengerItemViewHolder.setItem(position, selectedItem);
        if (selectedItem.getPassenger().getTicketTypeDescription() != null) {
          savedPassengerItemViewHolder.passengerName.setText(
              selectedItem.getPassenger().getSurname() + " " + selectedItem.getPassenger().getName());
          savedPassengerItemViewHolder.passengerType.setText(selectedItem.getPassenger().getTicketTypeDescription().getDescription());
          savedPassengerItemViewHolder.passengerPlaceholder.setVisibility(View.GONE);
        } else {
          savedPassengerItemViewHolder.passengerPlaceholder.setText(
              selectedItem.getPassenger().getSurname() + " " + selectedItem.getPassenger().getName());
          savedPassengerItemViewHolder.passengerPlaceholder.setVisibility(View.VISIBLE);
        }
        // A selected card gets the blue border and loses its delete button, so only unselected
        // cards can be deleted.
        if (selectedItem.getPassenger().isSelected()) {
          savedPassengerItemViewHolder.cell.setBackgroundResource(R.drawable.outline_blue_border);
          savedPassengerItemViewHolder.delete.setVisibility(View.GONE);
        } else {
          savedPassengerItemViewHolder.cell.setBackgroundResource(R.drawable.outline_grey_border);
          savedPassengerItemViewHolder.delete.setVisibility(View.VISIBLE);
        }
        // Hands the listener the position and item captured at this bind.
        savedPassengerItemViewHolder.delete.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (listener != null)
              listener.onItemDelete(position, selectedItem);
          }
        });
        } break;
      // Empty rows and unknown types have nothing to bind.
      case EMPTY_ITEM_VIEW_TYPE:

      default:
    }
  }
  /**
   * Builds a modal list anchored to the seat-type field, fills it from the bound item's seat types
   * and shows it at once. A pick writes that entry into the shared model, reports it with the
   * holder's position, updates the field and closes the list.
   */
  private void initializeSeatTypePopupWindow(final PassengerItemViewHolder viewHolder) {
    viewHolder.seatTypeWindow = new ListPopupWindow(mContext);
    viewHolder.seatTypeWindow.setModal(true);
    viewHolder.seatTypeWindow.setAnchorView(viewHolder.seatTypeLayout);

    DropDownSeatTypeAdapter adapter =
        new DropDownSeatTypeAdapter(mContext, R.layout.drop_down_item, viewHolder.selectedItem.getBookingDescriptions().getSeatTypeDescriptions());
    viewHolder.seatTypeWindow.setAdapter(adapter);
    viewHolder.seatTypeWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // In the popup handlers, position is the index in the popup list; the listener receives the
      // row's adapter position.
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPassengerModel.setSeatTypeDescription(viewHolder.selectedItem.getBookingDescriptions().getSeatTypeDescriptions().get(position));
        if (listener != null)
          listener.onItemChanged(viewHolder.selectedPosition, selectedPassengerModel);
        viewHolder.seatTypeValue.setText(viewHolder.selectedItem.getBookingDescriptions().getSeatTypeDescriptions().get(position).getDescription());
        viewHolder.seatTypeWindow.dismiss();
      }
    });
    viewHolder.seatTypeWindow.show();
  }

  /**
   * Works like the seat-type popup, but for the bound item's gender descriptions.
   */
  private void initializeGenderTypePopupWindow(final PassengerItemViewHolder viewHolder) {
    viewHolder.genderWindow = new ListPopupWindow(mContext);
    viewHolder.genderWindow.setModal(true);
    viewHolder.genderWindow.setAnchorView(viewHolder.genderLayout);

    DropDownGenderTypeAdapter adapter =
        new DropDownGenderTypeAdapter(mContext, R.layout.drop_down_item, viewHolder.selectedItem.getBookingDescriptions().getGenderDescriptions());
    viewHolder.genderWindow.setAdapter(adapter);
    viewHolder.genderWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPassengerModel.setGenderDescription(viewHolder.selectedItem.getBookingDescriptions().getGenderDescriptions().get(position));
        if (listener != null)
          listener.onItemChanged(viewHolder.selectedPosition, selectedPassengerModel);
        viewHolder.genderValue.setText(viewHolder.selectedItem.getBookingDescriptions().getGenderDescriptions().get(position).getGenderDescription());
        viewHolder.genderWindow.dismiss();
      }
    });
    viewHolder.genderWindow.show();
  }

  /**
   * Reads the named asset into a byte buffer, decodes it as UTF-8 and lets Gson parse it into a
   * CountriesModel. Returns null when the asset cannot be opened or read.
   */
  public static CountriesModel loadCountriesFromAssets(String filename, Context mContext) {
    String json = null;
    try {
      InputStream is = mContext.getAssets().open(filename);

      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      json = new String(buffer, "UTF-8");

      Gson gson = new Gson();
      return gson.fromJson(json, CountriesModel.class);
    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Loads the country list again and shows country names. A pick stores the ISO code of each entry
   * whose name equals the picked name, so if two entries share a name the later one's code is
   * kept.
   */
  private void initializeNationalityPopupWindow(final PassengerItemViewHolder viewHolder) {
    viewHolder.nationalityWindow = new ListPopupWindow(mContext);
    viewHolder.nationalityWindow.setModal(true);
    viewHolder.nationalityWindow.setAnchorView(viewHolder.nationalityLayout);
    final CountriesModel countriesModel = loadCountriesFromAssets(mContext.getString(R.string.nationalities_filename), mContext);
    DropDownNationalityAdapter adapter =
        new DropDownNationalityAdapter(mContext, R.layout.drop_down_item, countriesModel.getCountries());
    viewHolder.nationalityWindow.setAdapter(adapter);
    viewHolder.nationalityWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (CountriesModel.Country country : countriesModel.getCountries()) {
          if (country.getCountry().equals(countriesModel.getCountries().get(position).getCountry())) {
            selectedPassengerModel.setNationality(country.getIso());
          }
        }
        if (listener != null)
          listener.onItemChanged(viewHolder.selectedPosition, selectedPassengerModel);
        viewHolder.nationality.setText(countriesModel.getCountries().get(position).getCountry());
        viewHolder.nationalityWindow.dismiss();
      }
    });
    viewHolder.nationalityWindow.show();
  }

  /**
   * Works like the seat-type popup, but for the bound item's ticket type descriptions.
   */
  private void initializeTicketTypePopupWindow(final PassengerItemViewHolder viewHolder) {
    viewHolder.ticketTypeWindow = new ListPopupWindow(mContext);
    viewHolder.ticketTypeWindow.setModal(true);
    viewHolder.ticketTypeWindow.setAnchorView(viewHolder.ticketTypeLayout);

    DropDownTicketTypeAdapter adapter =
        new DropDownTicketTypeAdapter(mContext, R.layout.drop_down_item, viewHolder.selectedItem.getBookingDescriptions().getTicketTypeDescriptions());
    viewHolder.ticketTypeWindow.setAdapter(adapter);
    viewHolder.ticketTypeWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPassengerModel.setTicketTypeDescription(viewHolder.selectedItem.getBookingDescriptions().getTicketTypeDescriptions().get(position));
        if (listener != null)
          listener.onItemChanged(viewHolder.selectedPosition, selectedPassengerModel);
        viewHolder.ticketTypeValue
            .setText(viewHolder.selectedItem.getBookingDescriptions().getTicketTypeDescriptions().get(position).getDescription());
        viewHolder.ticketTypeWindow.dismiss();
      }
    });
    viewHolder.ticketTypeWindow.show();
  }

  /**
   * Replaces any earlier listener. Reports made after this call reach the new one.
   */
  public void setListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Changes only the value that getSelectedPosition returns. Binding a form row overwrites it.
   */
  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
  }

  /**
   * onItemClicked comes from a tap on a saved-passenger card, onItemChanged from each form-row
   * update and carries the shared model, and onItemDelete from a card's delete button.
   */
  public interface ItemClickListener {
    void onItemClicked(int position, PassengerDetailsWrapper passengerDetailsWrapper);

    void onItemChanged(int position, PassengerModel passengerModel);

    void onItemDelete(int position, PassengerDetailsWrapper passengerDetailsWrapper);
  }

  /**
   * Receives the mkn text once typing in that field has paused for about a second.
   */
  public interface MKNListener {
    void onMKNSet(String mknNumber);
  }

  /**
   * A tap anywhere on the card reports the position and item stored by setItem at the last bind.
   */
  public class SavedPassengerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public PassengerDetailsWrapper selectedItem;
    public int selectedPosition;
    public TextView passengerName;
    public TextView passengerType;
    public TextView passengerPlaceholder;
    public ImageView delete;
    public RelativeLayout cell;

    SavedPassengerItemViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);

      passengerName = itemView.findViewById(R.id.passenger_name);
      passengerType = itemView.findViewById(R.id.passenger_type);
      passengerPlaceholder = itemView.findViewById(R.id.passenger_placeholder);
      delete = itemView.findViewById(R.id.delete);
      cell = itemView.findViewById(R.id.cell);
    }

    public void setItem(int position, PassengerDetailsWrapper selectedItem) {
      selectedPosition = position;
      this.selectedItem = selectedItem;
    }

    @Override public void onClick(View v) {
      if (listener != null)
        listener.onItemClicked(selectedPosition, selectedItem);
    }
  }

  /**
   * Holds the form's views plus the popups and watchers made for it. These outlive a single bind,
   * which is why binding removes the old watchers and reuses the popups.
   */
  public class PassengerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public PassengerDetailsWrapper selectedItem;
    public int selectedPosition;
    public RelativeLayout lastnameLayout;
    public EditText lastname;
    public RelativeLayout nameLayout;
    public EditText name;
    public RelativeLayout nationalityLayout;
    public TextView nationality;
    /**
     * Null until the nationality field is first clicked. After that it is reused by later binds of
     * this holder.
     */
    public ListPopupWindow nationalityWindow;

    public RelativeLayout dobLayout;
    public TextView dob;

    public RelativeLayout ticketTypeLayout;
    public ListPopupWindow ticketTypeWindow;
    public TextView ticketTypeValue;

    public RelativeLayout seatTypeLayout;
    public ListPopupWindow seatTypeWindow;
    public TextView seatTypeValue;

    public RelativeLayout genderLayout;
    public ListPopupWindow genderWindow;
    public TextView genderValue;

    public TextView errorView;

    public RelativeLayout mknLayout;
    public EditText mknValue;

    /**
     * Assigned during each bind and read at the next one so that watcher can be removed first.
     */
    public TextWatcher lastnameWatcher;
    public TextWatcher nameWatcher;
    public TextWatcher mknWatcher;

    PassengerItemViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      lastnameLayout = itemView.findViewById(R.id.lastname_layout);
      lastname = itemView.findViewById(R.id.lastname_value);
      nameLayout = itemView.findViewById(R.id.name_layout);
      name = itemView.findViewById(R.id.name_value);
      nationalityLayout = itemView.findViewById(R.id.nationality_layout);
      nationality = itemView.findViewById(R.id.nationality_value);
      dobLayout = itemView.findViewById(R.id.dob_layout);
      dob = itemView.findViewById(R.id.dob_value);
      ticketTypeLayout = itemView.findViewById(R.id.ticket_type_layout);
      ticketTypeValue = itemView.findViewById(R.id.ticket_type_value);
      genderLayout = itemView.findViewById(R.id.gender_layout);
      genderValue = itemView.findViewById(R.id.gender_value);
      seatTypeLayout = itemView.findViewById(R.id.seat_type_layout);
      seatTypeValue = itemView.findViewById(R.id.seat_type_value);
      errorView = itemView.findViewById(R.id.error_view);
      mknLayout = itemView.findViewById(R.id.mkn_layout);
      mknValue = itemView.findViewById(R.id.mkn_value);
    }

    public void setItem(int position, PassengerDetailsWrapper selectedItem) {
      selectedPosition = position;
      this.selectedItem = selectedItem;
    }

    @Override public void onClick(View v) {

    }
  }

  /**
   * Used for empty and unknown items. Taps on it do nothing.
   */
  public class EmptyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    EmptyItemViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {

    }
  }

  /**
   * Shows the item's header text. Taps on it do nothing.
   */
  public class HeaderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public int selectedPosition;
    public PassengerDetailsWrapper selectedItem;
    private final TextView header;

    HeaderItemViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      header = itemView.findViewById(R.id.header);
    }

    public void setItem(int position, PassengerDetailsWrapper selectedItem) {
      selectedPosition = position;
      this.selectedItem = selectedItem;
    }

    @Override public void onClick(View v) {

    }
  }
}
