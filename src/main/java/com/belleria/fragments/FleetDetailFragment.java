/*
 * Shows the details screen for one boat. newInstance stores the boat as a serializable argument
 * and onCreateView inflates the details layout. onActivityCreated then sets the host's action bar
 * title and back arrow before reading the boat back under the same key.
 */
package com.belleria.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belleria.R;
import com.belleria.activities.BaseActivity;
import com.belleria.models.Reponses.FleetResponse;

public class FleetDetailFragment extends Fragment {

    private FleetResponse.Boat itemDetails;
    private View rootView;
    private FragmentActivity parentActivity;

    public FleetDetailFragment() {
    }

    public static FleetDetailFragment newInstance(FleetResponse.Boat itemDetails) {

        FleetDetailFragment fragment = new FleetDetailFragment();
        Bundle args = new Bundle();

        args.putSerializable("itemDetails", itemDetails);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_fleet_details, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        parentActivity = getActivity();
        ((BaseActivity)parentActivity).getSupportActionBar().setTitle(getString(R.string.fleet_name));
        ((BaseActivity)parentActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity)parentActivity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        // The key must match the one used in newInstance; a fragment created through the empty
        // constructor alone has no arguments to read here.
        itemDetails = (FleetResponse.Boat) getArguments().getSerializable("itemDetails");
    }

}
