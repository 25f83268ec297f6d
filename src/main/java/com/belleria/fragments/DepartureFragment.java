/*
 * Shows the departures for one day of a trip as a one-column list. newInstance packs a position
 * and a timestamp into the arguments. onActivityCreated reads them and subscribes
 * departureListener to a request key made of a string resource plus that timestamp, and onDestroy
 * removes the same listener under the same key. Until a response arrives, the layout shows only
 * the progress spinner. The listener then picks the itinerary whose parsed date equals the
 * timestamp, and it either fills the list once or shows the empty message.
 */
package com.belleria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.belleria.R;
import com.belleria.activities.DepartureActivity;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.utils.Constants;
import com.belleria.utils.DeparturesAdapter;

public class DepartureFragment extends Fragment {

    private static final String TAG = "DepartureFragment";
    private View rootView;
    private FragmentActivity parentActivity;
    private RecyclerView departuresTable;
    private TextView emptyMessageView;
    private CircularProgressView progressView;
    private int position;
    /**
     * Identifies the day this fragment shows: it is appended to the request key and compared with
     * each itinerary's parsed date.
     */
    private long timestamp;
    public ItinerariesResponse itinerariesResponse;

    /**
     * One column, with every item spanning one column, gives a plain vertical list.
     */
    private int gridColumns = 1;
    private int gridDefaultColumns = 1;

    private DeparturesAdapter adapter;

    public DepartureFragment() {
    }

    public static DepartureFragment newInstance(int position, long timestamp) {

        DepartureFragment fragment = new DepartureFragment();
        Bundle args = new Bundle();

        args.putInt("position", position);
        args.putLong("timestamp", timestamp);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_departure, container, false);
        departuresTable = rootView.findViewById(R.id.departures_table);
        emptyMessageView = rootView.findViewById(R.id.empty_message);

        progressView = rootView.findViewById(R.id.progress_view);

        // Starts with only the spinner visible; departureListener later swaps in the list or the
        // empty message.
        progressView.setVisibility(View.VISIBLE);
        departuresTable.setVisibility(View.GONE);
        emptyMessageView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The key must match the one built in onActivityCreated, and departureListener is the same
        // instance that was subscribed, so this removes that subscription.
        String requestKey = getString(R.string.request_itineraries_for_key) + timestamp;

        JsonBroadcaster<DepartureFragment> broadcaster = new JsonBroadcaster<>();
        broadcaster.unsubscribe(requestKey, departureListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        parentActivity = getActivity();

        position = getArguments().getInt("position");
        timestamp = getArguments().getLong("timestamp");

        String requestKey = getString(R.string.request_itineraries_for_key) + timestamp;

        JsonBroadcaster<DepartureFragment> broadcaster = new JsonBroadcaster<>();
        broadcaster.subscribe(requestKey, departureListener);
    }

    /**
     * Kept in a field so that subscribe and unsubscribe pass the same listener instance.
     */
    private JsonResponseListener departureListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {

            if(status == Constants.DataStatus.ONLINE) {
                itinerariesResponse = (ItinerariesResponse) response.getResponse();

                ItinerariesResponse.Itinerary selectedItinerary = null;

                if(itinerariesResponse != null && itinerariesResponse.getDepartureItineraries() != null && itinerariesResponse.getDepartureItineraries().size() > 0) {

                    for (ItinerariesResponse.Itinerary itinerary : itinerariesResponse.getDepartureItineraries()) {

                        // The date string is cut to the characters from index 6 up to seven before
                        // its end and parsed as a long; for a 25-character date that is indexes 6
                        // to 17. Text that is not a number makes parseLong throw. The loop never
                        // breaks, so when several itineraries match, the last one wins.
                        if (Long.parseLong(itinerary.getDate().substring(6, itinerary.getDate().length() - 7)) == timestamp) {
                            selectedItinerary = itinerary;
                        }
                    }

                    // The list is filled when its view has none yet; a later response for a filled
                    // list changes nothing.
                    if (selectedItinerary != null && selectedItinerary.getItineraries() != null && selectedItinerary.getItineraries().size() > 0 && departuresTable.getAdapter() == null) {

                        departuresTable.setHasFixedSize(true);
                        GridLayoutManager glm = new GridLayoutManager(parentActivity, gridColumns);
                        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                return gridDefaultColumns;
                            }
                        });
                        glm.setAutoMeasureEnabled(true);
                        departuresTable.setLayoutManager(glm);
                        // The hosting activity is cast to DepartureActivity, so this fragment must
                        // be placed in one or the cast throws.
                        adapter = new DeparturesAdapter(parentActivity, selectedItinerary.getItineraries(), (DepartureActivity) parentActivity);
                        departuresTable.setAdapter(adapter);

                        progressView.setVisibility(View.GONE);
                        departuresTable.setVisibility(View.VISIBLE);
                        emptyMessageView.setVisibility(View.GONE);
                    }
                    else if(selectedItinerary == null || selectedItinerary.getItineraries() == null || selectedItinerary.getItineraries().size() == 0) {

                        progressView.setVisibility(View.GONE);
                        departuresTable.setVisibility(View.GONE);
                        emptyMessageView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    progressView.setVisibility(View.GONE);
                    departuresTable.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                }
            }
            else {
                progressView.setVisibility(View.GONE);
                departuresTable.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
            }
        }
    };

}
