/*
 * Lists timetables in a RecyclerView once a reply is posted under the timetables key, which this
 * activity listens on from onCreate to onDestroy. The progress view stays until the first reply of
 * any status. Only ONLINE replies build an adapter from the response's tables and link thumbnails.
 */
package com.belleria.activities;

import android.os.Bundle;
import android.view.View;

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

public class TimetablesActivity extends BaseActivity implements JsonResponseListener {

    private RecyclerView recyclerView;
    private TimetablesAdapter adapter;
    private CircularProgressView progressView;

    /**
     * Both are 1, so the grid has one column and every item spans it, laying items out as a single
     * vertical list.
     */
    private int gridColumns = 1;
    private int gridDefaultColumns = 1;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.timetables_screen_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentFirebaseScreenEvent(getString(R.string.timetables_activity_event));
        setContentView(R.layout.activity_timetables);

        recyclerView = findViewById(R.id.recycler_view);
        progressView = findViewById(R.id.progress_view);

        String key = getString(R.string.timetables_key);
        JsonBroadcaster<TimetablesResponse> broadcaster = new JsonBroadcaster<>();
        // No request is posted from this class; it only listens on the key until onDestroy
        // unsubscribes.
        broadcaster.subscribe(key, this);

        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridDefaultColumns;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String key = getString(R.string.timetables_key);
        JsonBroadcaster<TimetablesResponse> broadcaster = new JsonBroadcaster<>();
        broadcaster.unsubscribe(key, this);
    }

    @Override
    public void onResponseFinished(Response response, Constants.DataStatus dataStatus) {
        // Hidden for every reply, so a non-ONLINE status leaves an empty list with no indicator.
        progressView.setVisibility(View.GONE);
        if (dataStatus == Constants.DataStatus.ONLINE) {
            TimetablesResponse timetablesResponse = (TimetablesResponse) response.getResponse();
            adapter = new TimetablesAdapter(this,
                    timetablesResponse.getTables(), timetablesResponse.getLinkThumbs());
            recyclerView.setAdapter(adapter);
        }
    }
}
