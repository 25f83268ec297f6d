/*
 * Shows the failed-payment screen under its title, and makes Back open HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, so an existing home screen comes forward and the activities above it
 * are closed.
 */
package com.belleria.activities;

import android.content.Intent;
import android.os.Bundle;

import com.belleria.R;

public class FailurePaymentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_payment);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.failed_ticket_payment_title));
    }


    @Override
    public void onBackPressed() {

        final Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
