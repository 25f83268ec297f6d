/*
 * Turns one timetable, passed as a serializable argument, into a flat list of two-value cells for
 * a one-column RecyclerView. The first entry holds the timetable's title and content. Each route's
 * table is then walked row by row, and its cells are paired into HEADER entries for the route's
 * first row and NORMAL entries for later rows, with EMPTY spacer entries after some rows. The list
 * is built once in onActivityCreated and handed to TimetableDetailsAdapter.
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

import com.belleria.R;
import com.belleria.models.Reponses.TimetablesResponse;
import com.belleria.models.TwoRowCellWrapper;
import com.belleria.utils.Constants;
import com.belleria.utils.TimetableDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimetablesDetailsFragment extends Fragment {

    private static final String TAG = "TimetablesDetailsFragment";
    private View rootView;
    private FragmentActivity parentActivity;

    private RecyclerView routeTable;
    private TextView routeTitle;
    private TextView routeDescription;

    private TimetablesResponse.Timetable item;

    private TimetableDetailsAdapter adapter;

    private int gridColumns = 1;
    /**
     * Every item spans the single column, giving a plain vertical list.
     */
    private int gridDefaultColumns = 1;

    public TimetablesDetailsFragment() {
    }

    public static TimetablesDetailsFragment newInstance(TimetablesResponse.Timetable item) {

        TimetablesDetailsFragment fragment = new TimetablesDetailsFragment();
        Bundle args = new Bundle();

        args.putSerializable("item", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_timetables_details, container, false);

        routeTable = rootView.findViewById(R.id.route_table);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        parentActivity = getActivity();

        item = (TimetablesResponse.Timetable) getArguments().getSerializable("item");

        routeTable.setHasFixedSize(true);
        GridLayoutManager glm = new GridLayoutManager(parentActivity, gridColumns);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridDefaultColumns;
            }
        });
        glm.setAutoMeasureEnabled(true);
        routeTable.setLayoutManager(glm);

        List<TwoRowCellWrapper> itemList = new ArrayList<>();

        TwoRowCellWrapper titleWrapper = new TwoRowCellWrapper();
        titleWrapper.setType(Constants.CellType.TITLE);
        titleWrapper.setFirst(item.getTitle());
        titleWrapper.setSecond(item.getContent());

        itemList.add(titleWrapper);

        for(TimetablesResponse.Route route : item.getRoutetables()) {

            // Reset for each route, so the first row of every route's table becomes its header.
            int rowIndex = 0;

            for (List<TimetablesResponse.Cell> cellList : route.getTable().getCells()) {

                TwoRowCellWrapper wrapper = null;

                // cells are paired: even index opens a wrapper, odd index fills its second value
                for(int i = 0; i < cellList.size(); i++) {

                    // A row [A, B, C, D] yields two entries, (A, B) and (C, D); with an odd count
                    // such as [A, B, C], the last entry (C) has no second value.
                    if(i % 2 == 0) {

                        wrapper = new TwoRowCellWrapper();

                        if(rowIndex == 0) {
                            wrapper.setType(Constants.CellType.HEADER);
                        }
                        else {
                            wrapper.setType(Constants.CellType.NORMAL);
                        }

                        wrapper.setFirst(cellList.get(i).getValue());

                        itemList.add(wrapper);
                    }
                    else {
                        // wrapper was set at the previous even index, since i counts up from 0.
                        wrapper.setSecond(cellList.get(i).getValue());
                    }
                }

                // A spacer follows a row only when the row's index equals that row's cell count;
                // for example, the third row (index 2) of a two-cell table gets one.
                if(rowIndex == cellList.size()) {

                    TwoRowCellWrapper emptyWrapper = new TwoRowCellWrapper();

                    emptyWrapper.setType(Constants.CellType.EMPTY);

                    itemList.add(emptyWrapper);

                }

                rowIndex++;
            }
        }


        // The adapter is built once from the finished list; nothing here updates it later.
        adapter = new TimetableDetailsAdapter(parentActivity, itemList);
        routeTable.setAdapter(adapter);
    }
}
