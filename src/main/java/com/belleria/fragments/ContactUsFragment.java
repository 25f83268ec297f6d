/*
 * Lists contact agencies in a one-column grid. Once the host activity exists, it subscribes to the
 * contact-us key and may get a stored result at once. It unsubscribes with the same key on
 * destroy. On an ONLINE result it builds a layout manager and an adapter over the response's
 * agencies. Each ONLINE broadcast rebuilds both, so a later fetch replaces the list. A failure
 * only hides the spinner.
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
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.ContactUsResponse;
import com.belleria.utils.Constants;
import com.belleria.utils.ContactUsAdapter;

public class ContactUsFragment extends Fragment implements JsonResponseListener {

    private View rootView;
    private FragmentActivity parentActivity;
    private CircularProgressView progressView;
    private RecyclerView table;
    private ContactUsAdapter adapter;
    private TextView title;
    private TextView description;
    /**
     * One column with every item spanning one gives a single-column list.
     */
    private int gridColumns = 1;
    private int gridDefaultColumns = 1;


    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

        table = rootView.findViewById(R.id.table);
        progressView = rootView.findViewById(R.id.progress_view);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String key = getString(R.string.contact_us_key);
        // Same key as subscribe, so the matching entry's listener list is edited.
        new JsonBroadcaster<ContactUsResponse>().unsubscribe(key, this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentActivity = getActivity();

        String key = getString(R.string.contact_us_key);
        // A replay can run onResponseFinished right away; table and progressView are already set
        // by onCreateView.
        new JsonBroadcaster<ContactUsResponse>().subscribe(key, this);
    }

    @Override
    public void onResponseFinished(Response<?> response, Constants.DataStatus status) {
        // Hidden for every status; a failure leaves the table empty with no message.
        progressView.setVisibility(View.GONE);
        if (status == Constants.DataStatus.ONLINE) {
            // The cast assumes this key only carries ContactUsResponse payloads.
            ContactUsResponse contactUsResponse = (ContactUsResponse) response.getResponse();

            // Unlike ArrivalFragment, this runs on every ONLINE broadcast and replaces any
            // previous layout manager and adapter.
            table.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(parentActivity, gridColumns);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int pos) {
                    return gridDefaultColumns;
                }
            });
            gridLayoutManager.setAutoMeasureEnabled(true);
            table.setLayoutManager(gridLayoutManager);
            // The activity's fragment manager is passed so the adapter can work with fragments
            // from the list.
            adapter = new ContactUsAdapter(parentActivity, contactUsResponse.getAgencies(), parentActivity.getSupportFragmentManager());
            table.setAdapter(adapter);

        }
    }
}
