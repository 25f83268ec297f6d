/*
 * Shows a tappable list of the countries read from a bundled asset and hands the chosen one back
 * to the screen that started this one for a result. onCreate loads the list, wires the adapter's
 * click listener and attaches the adapter to the list; that click is the only path that sets a
 * result and finishes.
 */
package com.belleria.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.CountriesModel;
import com.belleria.utils.CountryCodesAdapter;
import com.belleria.utils.PassengerEditAdapter;

/**
 * Lists the countries with their dialling codes and returns the tapped one as "selectedCountry".
 * Back returns no result.
 */
public class CountryCodesActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.country_code_label));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_codes);

        // The asset is named by a string resource and parsed by a static helper on
        // PassengerEditAdapter.
        CountriesModel countriesModel = PassengerEditAdapter.loadCountriesFromAssets(getString(R.string.nationalities_filename), this);
        CountryCodesAdapter adapter = new CountryCodesAdapter(this, countriesModel.getCountries());
        adapter.setListener(new CountryCodesAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(int position, CountriesModel.Country selectedItem) {
                // The launching intent is reused as the result, so the caller gets its own extras
                // back alongside "selectedCountry". Country is an inner class, so serialising it
                // also writes the enclosing CountriesModel.
                Intent intent = getIntent();
                intent.putExtra("selectedCountry", selectedItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
