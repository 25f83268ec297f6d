package com.belleria.activities;

import android.os.Bundle;

import com.belleria.R;
import com.belleria.fragments.ContactUsFragment;

/**
 * Hosts ContactUsFragment, which lists the agencies that the drawer's contact entry has already
 * started fetching.
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.contact_screen_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ContactUsFragment.newInstance())
                    .commit();
        }
    }
}
