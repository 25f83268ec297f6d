/*
 * Lists the timetables in a one-column RecyclerView filled from a broadcast response.
 * onActivityCreated subscribes the fragment itself under the timetables key and sets up the
 * layout. onResponseFinished builds the adapter from the response, and onDestroy unsubscribes with
 * the same key and instance. The progress spinner stays until the first response of any status.
 */
package com.belleria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.TimetablesResponse;
import com.belleria.utils.Constants;
import com.belleria.utils.TimetablesAdapter;

public class TimetablesFragment extends Fragment implements JsonResponseListener {

    private View rootView;
    private FragmentActivity parentActivity;
    private RecyclerView recyclerView;
    private CircularProgressView progressView;

    private TimetablesAdapter adapter;

    private int gridColumns = 1;
    private int gridDefaultColumns = 1;

    public TimetablesFragment() {
    }

    public static TimetablesFragment newInstance() {

        return new TimetablesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_timetables, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressView = rootView.findViewById(R.id.progress_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        parentActivity = getActivity();

        String timetablesKey = getString(R.string.timetables_key);

        JsonBroadcaster<TimetablesFragment> broadcaster = new JsonBroadcaster<>();
        // The fragment is its own listener, so the same instance is later passed to unsubscribe.
        broadcaster.subscribe(timetablesKey, this);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager glm = new GridLayoutManager(parentActivity, gridColumns);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridDefaultColumns;
            }
        });
        recyclerView.setLayoutManager(glm);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must equal the key used in onActivityCreated for the unsubscribe to match.
        String timetablesKey = getString(R.string.timetables_key);

        JsonBroadcaster<TimetablesFragment> broadcaster = new JsonBroadcaster<>();
        broadcaster.unsubscribe(timetablesKey, this);
    }

    @Override
    public void onResponseFinished(Response response, Constants.DataStatus status) {

        // Hidden for every status, so an offline or failed response leaves an empty list with no
        // spinner.
        progressView.setVisibility(View.GONE);

        if(status == Constants.DataStatus.ONLINE) {

            // The cast assumes responses under this key carry a TimetablesResponse; any other type
            // throws here.
            TimetablesResponse timetablesResponse = (TimetablesResponse) response.getResponse();

            // Each ONLINE response replaces the adapter with one built from that response's tables
            // and link thumbnails.
            adapter = new TimetablesAdapter(parentActivity, timetablesResponse.getTables(), timetablesResponse.getLinkThumbs());
            recyclerView.setAdapter(adapter);

        }
    }
}
