/*
 * Binds a list of agency records to one row layout each, showing title, subtitle, address and four
 * labelled contact lines, and hiding any line whose value is null or empty. Each bind also wires
 * three buttons: call opens the dialer with the first phone number, map starts MapActivity with
 * the whole agency, and directions opens a maps URL built from the coordinates. Every button click
 * first logs an analytics event named after its action, with the agency title as the value, and
 * then starts its intent. Listeners are set or cleared on every bind because RecyclerView reuses
 * holders across agencies.
 */
package com.belleria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belleria.R;
import com.belleria.activities.MapActivity;
import com.belleria.models.Reponses.ContactUsResponse;

import java.util.List;

public class ContactUsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, so bind always takes its
     * branch.
     */
    private static final int CONTACT_US_ITEM_VIEW_TYPE = 0;

    /**
     * The adapter keeps the caller's list reference and reads it on each count and bind, so a null
     * list throws as soon as getItemCount runs.
     */
    private List<ContactUsResponse.Agency> items;
    private FragmentManager fragmentManager;
    /**
     * Used both to start activities and to get the analytics instance; startActivity is called on
     * it with no extra flags.
     */
    private Context mContext;

    public ContactUsAdapter(Context context, List<ContactUsResponse.Agency> itemsList, FragmentManager fm) {
        mContext = context;
        items = itemsList;
        fragmentManager = fm;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return CONTACT_US_ITEM_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v1;

        // Both branches inflate the same layout into the same holder type, so the cast in
        // onBindViewHolder holds whatever viewType arrives.
        if (viewType != CONTACT_US_ITEM_VIEW_TYPE) {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_us_item, parent, false);
            viewHolder = new ContactUsAdapter.ContactUsItemViewHolder(v1);
        } else {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_us_item, parent, false);
            viewHolder = new ContactUsAdapter.ContactUsItemViewHolder(v1);
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);

        if (type == CONTACT_US_ITEM_VIEW_TYPE) {
            final ContactUsItemViewHolder contactUsItemViewHolder = (ContactUsItemViewHolder) holder;
            final ContactUsResponse.Agency selectedItem = items.get(position);
            // The holder records the position and agency, but the click listeners below capture
            // selectedItem directly and do not read these fields.
            contactUsItemViewHolder.setItem(position, selectedItem);

            // Each text field follows one rule: set and shown only when non-null and non-empty,
            // otherwise GONE so it takes no space and text left by a previously bound agency stays
            // hidden.
            if (selectedItem.getTitle() != null && selectedItem.getTitle().length() > 0) {
                contactUsItemViewHolder.title.setText(selectedItem.getTitle());
                contactUsItemViewHolder.title.setVisibility(View.VISIBLE);
            } else {
                contactUsItemViewHolder.title.setVisibility(View.GONE);
            }

            if (selectedItem.getSubTitle() != null && selectedItem.getSubTitle().length() > 0) {
                contactUsItemViewHolder.subtitle.setText(selectedItem.getSubTitle());
                contactUsItemViewHolder.subtitle.setVisibility(View.VISIBLE);
            } else {
                contactUsItemViewHolder.subtitle.setVisibility(View.GONE);
            }

            if (selectedItem.getAddress() != null && selectedItem.getAddress().length() > 0) {
                contactUsItemViewHolder.address.setText(selectedItem.getAddress());
                contactUsItemViewHolder.address.setVisibility(View.VISIBLE);
            } else {
                contactUsItemViewHolder.address.setVisibility(View.GONE);
            }

            // The label and the value are joined as "label: value"; with no label only the value
            // shows.
            if (selectedItem.getTelNumbers() != null && selectedItem.getTelNumbers().length() > 0) {
                // Only a null label is dropped; an empty label still gives a leading ": ", and a
                // label "Tel" with numbers "2101234 - 2105678" shows "Tel: 2101234 - 2105678".
                contactUsItemViewHolder.phone.setText((selectedItem.getTelText() != null ? selectedItem.getTelText() + ": " : "") + selectedItem.getTelNumbers());
                contactUsItemViewHolder.phone.setVisibility(View.VISIBLE);
            } else {
                contactUsItemViewHolder.phone.setVisibility(View.GONE);
            }

            if (selectedItem.getFaxNumber() != null && selectedItem.getFaxNumber().length() > 0) {
                contactUsItemViewHolder.fax.setText((selectedItem.getFaxText() != null ? selectedItem.getFaxText() + ": " : "") + selectedItem.getFaxNumber());
                contactUsItemViewHolder.fax.setVisibility(View.VISIBLE);
            } else {
                contactUsItemViewHolder.fax.setVisibility(View.GONE);
            }

            if (selectedItem.getResEmail() != null && selectedItem.getResEmail().length() > 0) {
                contactUsItemViewHolder.reservations.setText((selectedItem.getResText() != null ? selectedItem.getResText() + ": " : "") + selectedItem.getResEmail());
                contactUsItemViewHolder.reservations.setVisibility(View.VISIBLE);
            } else {
                contactUsItemViewHolder.reservations.setVisibility(View.GONE);
            }

            if (selectedItem.getInfoEmail() != null && selectedItem.getInfoEmail().length() > 0) {
                contactUsItemViewHolder.info.setText((selectedItem.getInfoText() != null ? selectedItem.getInfoText() + ": " : "") + selectedItem.getInfoEmail());
                contactUsItemViewHolder.info.setVisibility(View.VISIBLE);
            } else {
                contactUsItemViewHolder.info.setVisibility(View.GONE);
            }


            // A listener is only attached when numbers exist; otherwise the one a reused holder
            // kept from an earlier agency is cleared.
            if (selectedItem.getTelNumbers() != null && selectedItem.getTelNumbers().length() > 0) {
                contactUsItemViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event is logged before the intent starts, so it is recorded even if
                        // no dialer handles the intent.
                        sendFirebaseCommunicationCallEvent(selectedItem.getTitle());
                        // Numbers are split on "-" and only the first part is dialled: "2101234 -
                        // 2105678" dials "2101234", and a value with no hyphen is dialled whole.
                        String[] tel = selectedItem.getTelNumbers().split("-");
                        String phoneNumber = tel[0].trim();
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                contactUsItemViewHolder.callButton.setOnClickListener(null);
            }


            // Both coordinates must be non-empty strings; they are not parsed as numbers here, so
            // any text passes this check.
            if ((selectedItem.getLatitude() != null && selectedItem.getLatitude().length() > 0) &&
                    (selectedItem.getLongitude() != null && selectedItem.getLongitude().length() > 0)) {
                contactUsItemViewHolder.mapButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFirebaseCommunicationMapEvent(selectedItem.getTitle());
                        Intent lanch = new Intent(mContext, MapActivity.class);
                        // The whole agency goes under the key "agency"; putExtra accepts it only
                        // because the Agency type is Serializable or Parcelable.
                        lanch.putExtra("agency", selectedItem);
                        mContext.startActivity(lanch);
                    }
                });
            } else {
                contactUsItemViewHolder.mapButton.setOnClickListener(null);
            }


            // This uses the same coordinate check as the map button, and clears a reused holder's
            // earlier listener in the same way.
            if ((selectedItem.getLatitude() != null && selectedItem.getLatitude().length() > 0) &&
                    (selectedItem.getLongitude() != null && selectedItem.getLongitude().length() > 0)) {

                contactUsItemViewHolder.directionsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFirebaseCommunicationNavigationEvent(selectedItem.getTitle());
                        // The destination is "latitude,longitude" taken verbatim, so latitude
                        // "37.94" and longitude "23.64" give daddr=37.94,23.64, and ACTION_VIEW
                        // lets the system pick an app that opens the URL.
                        Uri mapIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + selectedItem.getLatitude() + "," + selectedItem.getLongitude());
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapIntentUri);
                        mContext.startActivity(mapIntent);
                    }
                });
            } else {
                contactUsItemViewHolder.directionsButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Looks up each child view once at construction so binds only set text, visibility and
     * listeners.
     */
    public class ContactUsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int selectedPosition;
        private ContactUsResponse.Agency selectedItem;
        private TextView title;
        private TextView subtitle;
        private TextView address;
        private TextView phone;
        private TextView fax;
        private TextView reservations;
        private TextView info;

        private RelativeLayout callButton;
        private RelativeLayout mapButton;
        private RelativeLayout directionsButton;

        ContactUsItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            this.title = itemView.findViewById(R.id.title);
            this.subtitle = itemView.findViewById(R.id.subtitle);
            this.address = itemView.findViewById(R.id.address);
            this.phone = itemView.findViewById(R.id.phone);
            this.fax = itemView.findViewById(R.id.fax);
            this.reservations = itemView.findViewById(R.id.reservations);
            this.info = itemView.findViewById(R.id.info);

            this.callButton = itemView.findViewById(R.id.call_button);
            this.mapButton = itemView.findViewById(R.id.map_button);
            this.directionsButton = itemView.findViewById(R.id.directions_button);
        }

        /**
         * Stores the row's position and agency on the holder each time it is bound.
         */
        public void setItem(int position, ContactUsResponse.Agency selectedItem) {
            this.selectedPosition = position;
            this.selectedItem = selectedItem;
        }


        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Each of the three helpers gets the analytics singleton for mContext and logs one event whose
     * "value" parameter is the agency title; they differ only in the event name.
     */
    private void sendFirebaseCommunicationNavigationEvent(String title) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle bundle = new Bundle();
        bundle.putString("value", title);
        mFirebaseAnalytics.logEvent("communication_navigation_event", bundle);
    }

    /**
     * Logged from the map button before MapActivity starts.
     */
    private void sendFirebaseCommunicationMapEvent(String title) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle bundle = new Bundle();
        bundle.putString("value", title);
        mFirebaseAnalytics.logEvent("communication_map_event", bundle);
    }

    /**
     * Logged from the call button before the dialer opens.
     */
    private void sendFirebaseCommunicationCallEvent(String title) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        Bundle bundle = new Bundle();
        bundle.putString("value", title);
        mFirebaseAnalytics.logEvent("communication_call_event", bundle);
    }
}
