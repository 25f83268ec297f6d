/*
 * Shows the arrivals for one date. newInstance stores a position and a timestamp in the arguments.
 * onActivityCreated reads them and subscribes arrivalListener under the itineraries key with the
 * timestamp appended, and onDestroy unsubscribes with the same key. The listener picks, from the
 * response's return itineraries, the entry whose date equals the timestamp and fills a one-column
 * grid with its items. A failure, no matching entry or an empty list shows the empty message
 * instead.
 */
package com.belleria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.belleria.R;
import com.belleria.activities.ArrivalActivity;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.utils.ArrivalsAdapter;
import com.belleria.utils.Constants;

public class ArrivalFragment extends Fragment {

    private static final String TAG = "ArrivalFragment";

    private int position;
    private long timestamp;
    private View rootView;
    private FragmentActivity parentActivity;
    private CircularProgressView progressView;
    private RecyclerView arrivalsTable;
    private TextView emptyMessageView;
    /**
     * Replaced on every ONLINE broadcast, and may be null if the payload was null.
     */
    public ItinerariesResponse itinerariesResponse;
    private ArrivalsAdapter adapter;
    /**
     * With one column and every item spanning one, the grid lays out as a single-column list.
     */
    private int gridColumns = 1;
    private int gridDefaultColumns = 1;


    /**
     * Arguments survive recreation; the "position" and "timestamp" keys must match those read in
     * onActivityCreated.
     */
    public static ArrivalFragment newInstance(int position, long timestamp) {
        ArrivalFragment arrivalFragment = new ArrivalFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putLong("timestamp", timestamp);
        arrivalFragment.setArguments(bundle);

        return arrivalFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_arrival, container, false);

        arrivalsTable = rootView.findViewById(R.id.arrivals_table);
        emptyMessageView = rootView.findViewById(R.id.empty_message);
        progressView = rootView.findViewById(R.id.progress_view);

        // Starts in the loading state until the listener decides between the list and the empty
        // message.
        progressView.setVisibility(View.VISIBLE);
        arrivalsTable.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Rebuilt from the timestamp so it names the same entry that was subscribed to.
        String key = getString(R.string.request_itineraries_for_key) + timestamp;
        new JsonBroadcaster<ItinerariesResponse>().unsubscribe(key, arrivalListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = getActivity();
        position = getArguments().getInt("position");
        timestamp = getArguments().getLong("timestamp");

        // Appending the timestamp gives each date its own cache entry and listeners, so fragments
        // for different dates do not share results.
        String key = getString(R.string.request_itineraries_for_key) + timestamp;
        new JsonBroadcaster<ItinerariesResponse>().subscribe(key, arrivalListener);
    }

    /**
     * Held in a field so subscribe and unsubscribe pass the same object and removal finds it.
     */
    private JsonResponseListener arrivalListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response<?> response, Constants.DataStatus status) {
            if (status == Constants.DataStatus.ONLINE) {
                itinerariesResponse = (ItinerariesResponse) response.getResponse();

                if (itinerariesResponse != null && itinerariesResponse.getReturnItineraries() != null && itinerariesResponse.getReturnItineraries().size() > 0) {
                    ItinerariesResponse.Itinerary returnItinerary = null;
                    // If several itineraries have the same date, the last one wins.
                    for (ItinerariesResponse.Itinerary itinerary : itinerariesResponse.getReturnItineraries()) {
                        // Drops the first 6 and last 7 characters: "/Date(1500000000000+0000)/"
                        // gives 1500000000000. A date in any other form throws
                        // NumberFormatException here.
                        long longDate = Long.parseLong(itinerary.getDate().substring(6, itinerary.getDate().length() - 7));
                        if (longDate == timestamp) {
                            returnItinerary = itinerary;
                        }
                    }

                    if (returnItinerary != null && returnItinerary.getItineraries() != null && returnItinerary.getItineraries().size() > 0) {
                        // The list is filled when its view has none yet; later broadcasts do not
                        // refresh it.
                        if (arrivalsTable.getAdapter() == null) {
                            arrivalsTable.setHasFixedSize(true);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(parentActivity, gridColumns);
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int pos) {
                                    return gridDefaultColumns;
                                }
                            });
                            gridLayoutManager.setAutoMeasureEnabled(true);
                            arrivalsTable.setLayoutManager(gridLayoutManager);
                            // The host activity must be an ArrivalActivity, or this cast throws.
                            adapter = new ArrivalsAdapter(parentActivity, returnItinerary.getItineraries(), ((ArrivalActivity) parentActivity));
                            arrivalsTable.setAdapter(adapter);

                            // The list is shown only after its adapter is set.
                            progressView.setVisibility(View.GONE);
                            arrivalsTable.setVisibility(View.VISIBLE);
                            emptyMessageView.setVisibility(View.GONE);
                        }
                    } else {
                        // A matching date with no items counts as empty.
                        progressView.setVisibility(View.GONE);
                        arrivalsTable.setVisibility(View.GONE);
                        emptyMessageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressView.setVisibility(View.GONE);
                    arrivalsTable.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                }
            } else {
                // Any status other than ONLINE shows the empty message.
                progressView.setVisibility(View.GONE);
                arrivalsTable.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
            }
        }
    };
}
