/*
 * Receives Firebase instance-ID token refresh callbacks and reads the newly issued token from
 * FirebaseInstanceId on each one.
 */
package com.belleria.utils;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d("Not", "Token [" + refreshedToken + "]");
    }
}
