/*
 * Shows one agency, passed in the launch intent as a serializable extra under "agency", as a
 * marker on a map, with the camera centred on it at zoom 15 and its info window open. The map
 * loads asynchronously and onMapReady does the drawing; tapping the info window goes back, and the
 * toolbar shows the agency title.
 */
package com.belleria.activities;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belleria.R;
import com.belleria.models.Reponses.ContactUsResponse;

public class MapActivity extends BaseActivity implements OnMapReadyCallback {

    private ContactUsResponse.Agency agency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            agency = (ContactUsResponse.Agency) extras.getSerializable("agency");
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called back later, once the map is ready; agency has already been read
        // from the extras by then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Without both coordinates the map stays at its default view with no marker.
        if (agency.getLatitude() != null && agency.getLongitude() != null) {
            try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // A coordinate that does not parse as a double leaves the map with no marker or
                // camera move; the catch below logs it.
                double dblLat = Double.parseDouble(agency.getLatitude());
                double dblLong = Double.parseDouble(agency.getLongitude());
                LatLng loc = new LatLng(dblLat, dblLong);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(loc);
                Marker marker = googleMap.addMarker(markerOptions);
                builder.include(markerOptions.getPosition());
                // The title set here is what the info window opened below shows.
                marker.setTitle(agency.getTitle());
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Tapping the info window acts like the back button and leaves the map.
                        onBackPressed();
                    }
                });
                //change the zoom level based on your requirement
                googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(loc).zoom(15).build()));
                marker.showInfoWindow();
            } catch (NumberFormatException nfe) {
                Log.e("MapActivity", "Agency " + agency.getTitle() + " has no valid coordinates", nfe);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has finished, so agency has already been read from the
        // extras.
        updateToolbarText(agency.getTitle());
    }
}
