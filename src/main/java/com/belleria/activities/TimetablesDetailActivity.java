/*
 * Shows one timetable, passed as a serializable extra under "item", as a single-column list.
 * onCreate reads the timetable, flattens it into two-value cells and hands them to the adapter.
 * onPostCreate runs after onCreate and puts the timetable title in the toolbar. The list starts
 * with a title cell holding the title and content. Each route then adds its table rows, with the
 * first row marked as a header, and an optional subtext cell after them.
 */
package com.belleria.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.Reponses.TimetablesResponse;
import com.belleria.models.TwoRowCellWrapper;
import com.belleria.utils.Constants;
import com.belleria.utils.TimetableDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimetablesDetailActivity extends BaseActivity {
	private TimetablesResponse.Timetable item;
	private RecyclerView routeTable;
	private TimetableDetailsAdapter adapter;
	private int gridColumns = 1;
	private int gridDefaultColumns = 1;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		updateToolbarText(item.getTitle());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timetables_detail);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			item = (TimetablesResponse.Timetable) extras.getSerializable("item");
		}
		super.sentFirebaseScreenEvent(this.getString(R.string.timetables_activity_event) + " " + item.getTitle());

		// Disable view recycling for all four cell view types
		routeTable = findViewById(R.id.route_table);
		routeTable.getRecycledViewPool().setMaxRecycledViews(TimetableDetailsAdapter.ROUTE_ITEM_VIEW_TYPE, 0);
		routeTable.getRecycledViewPool().setMaxRecycledViews(TimetableDetailsAdapter.ROUTE_HEADER_ITEM_VIEW_TYPE, 0);
		routeTable.getRecycledViewPool().setMaxRecycledViews(TimetableDetailsAdapter.ROUTE_EMPTY_ITEM_VIEW_TYPE, 0);
		routeTable.getRecycledViewPool().setMaxRecycledViews(TimetableDetailsAdapter.ROUTE_TITLE_ITEM_VIEW_TYPE, 0);
		routeTable.setHasFixedSize(true);

		// With one column and every span size 1, each cell takes a full row of the grid.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, gridColumns);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return gridDefaultColumns;
			}
		});
		gridLayoutManager.setAutoMeasureEnabled(true);
		routeTable.setLayoutManager(gridLayoutManager);

		List<TwoRowCellWrapper> wrappers = new ArrayList<>();
		TwoRowCellWrapper wrapper = new TwoRowCellWrapper();
		wrapper.setType(Constants.CellType.TITLE);
		wrapper.setFirst(item.getTitle());
		wrapper.setSecond(item.getContent());
		wrappers.add(wrapper);

		// Each row is split into pairs. An even index starts a new cell and the next odd index
		// fills its second value, so a row [A, B, C, D] yields (A, B) and (C, D), while a row [A,
		// B, C] leaves C with no second value.
		for(TimetablesResponse.Route route : item.getRoutetables()) {
			// i counts rows within the current route only, so row 0 of each route becomes a
			// header.
			int i = 0;
			wrapper = null;
			for(List<TimetablesResponse.Cell> r : route.getTable().getCells()) {
				for(int j = 0; j < r.size(); j++) {
					if(j % 2 == 0) {
						wrapper = new TwoRowCellWrapper();
						if(i == 0) {
							wrapper.setType(Constants.CellType.HEADER);
						} else {
							wrapper.setType(Constants.CellType.NORMAL);
						}
						wrapper.setFirst(r.get(j).getValue());
						wrappers.add(wrapper);
					} else {
						wrapper.setSecond(r.get(j).getValue());
					}
				}
				i++;
			}
			// A subtext cell is added only when usesubtext is set and the text is non-null and
			// non-empty.
			if(route.isUsesubtext() && route.getSubtext() != null && route.getSubtext().length() > 0) {
				wrapper = new TwoRowCellWrapper();
				wrapper.setType(Constants.CellType.SUBTEXT);
				wrapper.setFirst(route.getSubtext());
				wrappers.add(wrapper);
			}
		}

		adapter = new TimetableDetailsAdapter(this, wrappers);
		routeTable.setAdapter(adapter);
	}
}
