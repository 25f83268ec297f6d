/*
 * Shows a prices screen that receives its data from a JsonBroadcaster under the prices key.
 * onCreate binds the views and subscribes, and onDestroy unsubscribes with the same key. When
 * onResponseFinished runs it hides the spinner; only for ONLINE status does it fill the title and
 * description. It then flattens each route's table into a single list of ThreeRowCellWrapper items
 * for PricesAdapter: a TABLE_TITLE item, one item per row holding up to three values (HEADER for
 * the first row, NORMAL after), and an EMPTY item after the last row.
 */
package com.belleria.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.PricesResponse;
import com.belleria.models.ThreeRowCellWrapper;
import com.belleria.utils.Constants;
import com.belleria.utils.PricesAdapter;
import com.belleria.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PricesActivity extends BaseActivity implements JsonResponseListener {

    private TextView title;

    private TextView description;

    private RecyclerView table;

    private CircularProgressView progressView;

    private PricesAdapter adapter;

    /**
     * With one column and a span of gridDefaultColumns (also 1) for every item, each item fills
     * the whole row, so the grid lays out like a vertical list.
     */
    private int gridColumns = 1;

    private int gridDefaultColumns = 1;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the toolbar set up by the base class can take the screen title.
        updateToolbarText(getString(R.string.prices_screen_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.sentFirebaseScreenEvent(getString(R.string.prices_activity_event));
        setContentView(R.layout.activity_prices);

        // Bind views
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        table = findViewById(R.id.table);
        progressView = findViewById(R.id.progress_view);

        // Get subscribed to broadcaster
        String intentKey = getString(R.string.prices_key);
        new JsonBroadcaster<>()
                .subscribe(intentKey, this);
    }

    @Override
    public void onDestroy() {
        // Unregister from broadcasters
        super.onDestroy();
        // Must be the same key string used to subscribe in onCreate, or this activity stays
        // registered.
        String intentKey = getString(R.string.prices_key);
        new JsonBroadcaster<>()
                .unsubscribe(intentKey, this);
    }

    /**
     * Fill data to the views
     *
     * @param response The suitable response (success/error)
     * @param status   The status (ONLINE/OFFLINE)
     */
    @Override
    public void onResponseFinished(Response response, Constants.DataStatus status) {

        // Hide progress bar
        progressView.setVisibility(View.GONE);

        // Check for success
        if (status == Constants.DataStatus.ONLINE) {
            // The cast expects the payload broadcast under the prices key to be a PricesResponse;
            // any other type throws ClassCastException.
            PricesResponse result = (PricesResponse) response.getResponse();
            title.setText(result.getTitle());
            description.setText(Utils.htmlTotext(result.getContent()));
            this.table.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(this, gridColumns);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Changing this without changing gridColumns makes items span more or fewer
                    // columns than the grid has.
                    return gridDefaultColumns;
                }
            });
            layoutManager.setAutoMeasureEnabled(true);
            this.table.setLayoutManager(layoutManager);


            /*
            Iterate json in order to create the wrapper
             */
            List<ThreeRowCellWrapper> wrapper = new ArrayList<>();

            List<PricesResponse.Route> routes = result.getTables();
            for (PricesResponse.Route route : routes) {
                PricesResponse.RouteTable routeTable = route.getTable();

                // Add tables title
                ThreeRowCellWrapper titleCell = new ThreeRowCellWrapper();
                titleCell.setType(Constants.CellType.TABLE_TITLE);
                titleCell.setFirst(route.getTabletitle());
                titleCell.setSecond(route.getPricetitle());
                wrapper.add(titleCell);

                // Add rows
                int rowIteration = 0;
                // rowIteration is reset for every route, so each table gets its own HEADER row.
                List<List<PricesResponse.Cell>> rows = routeTable.getCells();
                for (List<PricesResponse.Cell> row : rows) {
                    ThreeRowCellWrapper rowCell = null;
                    // Only the first three cells of a row are used: a 5-cell row keeps cells 0 to
                    // 2, while a 2-cell row sets first and second and leaves third unset.
                    int size = 3;
                    // An empty row gives size 0, so no item is added for it, yet rowIteration
                    // still advances.
                    if (row.size() < 3) {
                        size = row.size();
                    }
                    for (int i = 0; i < size; i++) {
                        // Since i stays below 3, i % 4 equals i. Case 0 always runs first and
                        // creates rowCell, which cases 1 and 2 then fill.
                        switch (i % 4) {
                            case 0:

                                // Create new cell item
                                PricesResponse.Cell price = row.get(i);
                                rowCell = new ThreeRowCellWrapper();

                                // Check the rowIteration, in order to mark the first row as "header"
                                if (rowIteration == 0) {
                                    rowCell.setType(Constants.CellType.HEADER);
                                } else {
                                    rowCell.setType(Constants.CellType.NORMAL);
                                }

                                // Set first value
                                rowCell.setFirst(price.getValue());

                                // Add item to the wrapper
                                wrapper.add(rowCell);
                                // The cell is already in the list before its second and third
                                // values are set; later setters change that same object.
                                break;

                            case 1:

                                // Set second value
                                rowCell.setSecond(row.get(i).getValue());
                                break;

                            case 2:

                                // Set third value
                                rowCell.setThird(row.get(i).getValue());
                                break;
                        }
                    }

                    // Add an empty cell after the last row of the table
                    if (rowIteration == rows.size() - 1) {
                        // For example, a route with 3 rows yields title, header, normal, normal,
                        // empty: 5 items. A route with no rows yields only its title item, because
                        // this check sits inside the row loop.
                        ThreeRowCellWrapper emptyCell = new ThreeRowCellWrapper();
                        emptyCell.setType(Constants.CellType.EMPTY);
                        wrapper.add(emptyCell);
                    }

                    // Increment iteration
                    rowIteration++;
                }
            }

            // Set adapter
            this.adapter = new PricesAdapter(this, wrapper);
            // The adapter is set only on ONLINE status; for any other status the table keeps
            // whatever it showed before.
            this.table.setAdapter(adapter);
        }
    }

}
