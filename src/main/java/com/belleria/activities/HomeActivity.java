/*
 * Runs the home screen. On creation it shows any notification message passed in the launch intent.
 * It then compares the installed version name with a minimum read from the cached remote config,
 * and if the app is older it shows a dialog that leads to the store listing. Next it wires the
 * four navigation buttons, and a listener subscribed under the alerts key shows, in a banner, the
 * alerts from each online reply whose date range covers today.
 */
package com.belleria.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.AlertsResponse;
import com.belleria.models.Reponses.PricesResponse;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.SimpleDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class HomeActivity extends BaseActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private RelativeLayout bookTicketButton;
    private RelativeLayout myTicketsButton;
    private RelativeLayout timetablesButton;
    private RelativeLayout pricesButton;
    /**
     * Every alert from the latest online reply, replaced wholesale each time, while validAlerts
     * holds only those in range for today and is cleared and refilled on each reply.
     */
    public List<AlertsResponse> alertsResponse;
    public List<AlertsResponse> validAlerts = new ArrayList<>();

    /**
     * Builds today's date in the day/month/year form the alert dates take, with a fixed noon time;
     * parsing into a LocalDate drops the time again, so only the day counts, and day and month are
     * not zero padded.
     */
    private String getTodayDateFormatted() {
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH) + 1; // 0-based (Jan=0)
        int year = now.get(Calendar.YEAR);
        return day + "/" + month + "/" + year + " 12:00:00";
    }

    /**
     * Tries the store app first through the market scheme; when no activity handles that URI,
     * startActivity throws ActivityNotFoundException and the same listing opens as a web page
     * instead.
     */
    private void openUpdateLink() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent goToWeb = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            goToWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToWeb);
        }
    }

    /**
     * Runs on every onCreate, so the check repeats after each rotation or relaunch; if the own
     * package lookup fails the stack trace is printed and no dialog appears.
     */
    private void forceUpdate(){
        try {
            // The minimum is whatever value the cached remote config holds at this moment, under a
            // key that is itself a string resource.
            String minimumVersionFirebase = Cache.getFirebaseRemoteConfig().getString(getString(R.string.minimum_version_android));

            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String currentVersion = packageInfo.versionName;

            // The versions are compared part by part as numbers, so "1.2.10" is above "1.2.9" and
            // "1.3" above "1.2.10". A missing part counts as 0, and a part counts only its leading
            // digits, so "2.5-beta" reads as 2.5 and a minimum not fetched yet ("") as 0.
            String[] minVer = minimumVersionFirebase.split("\\.");
            String[] curVer = currentVersion.split("\\.");

            double minimumVersion = 0;
            double currentVersionNumber = 0;
            // The loop ends at the first part where the two numbers differ, so that part alone
            // decides. With minimum 2.0 and current 1.9.9, part 0 gives 2 and 1, the loop stops
            // and 1 < 2 shows the dialog. With minimum 1.2 and current 1.2.0, the missing third
            // part reads as 0, every part matches and nothing is shown.
            for (int i = 0; minimumVersion == currentVersionNumber && i < Math.max(minVer.length, curVer.length); i++) {
                String minPart = i < minVer.length ? minVer[i].replaceAll("\\D.*", "") : "";
                String curPart = i < curVer.length ? curVer[i].replaceAll("\\D.*", "") : "";
                minimumVersion = minPart.isEmpty() ? 0 : Double.parseDouble(minPart);
                currentVersionNumber = curPart.isEmpty() ? 0 : Double.parseDouble(curPart);
            }

            if (currentVersionNumber < minimumVersion) {
                    SimpleDialog newFragment = new SimpleDialog();
                    // The positive button opens the store listing and then finishes this activity.
                    newFragment.setDialogListener(new SimpleDialog.DialogListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                            openUpdateLink();
                            finish();
                        }
                    });
                    newFragment.setMessage(getString(R.string.update_is_available));
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // After a rotation the restored dialog, which kept neither message nor
                    // listener, gives way to this one.
                    Fragment restored = getFragmentManager().findFragmentByTag("update_available");
                    if (restored != null) {
                        ft.remove(restored);
                    }
                    newFragment.show(ft, "update_available");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sentFirebaseScreenEvent(getString(R.string.home_activity_event));
        // A launch from a notification can carry a message under the notification_key resource; a
        // missing or empty message shows no dialog.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String message = extras.getString(getString(R.string.notification_key));
            if (message != null && message.length() > 0) {
                SimpleDialog newFragment = new SimpleDialog();
                newFragment.setMessage(message);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // After a rotation the restored dialog, which kept no message, gives way to this one.
                Fragment restored = getFragmentManager().findFragmentByTag("notification_message");
                if (restored != null) {
                    ft.remove(restored);
                }
                newFragment.show(ft, "notification_message");
            }
        }
        forceUpdate();
        bookTicketButton = findViewById(R.id.book_ticket_button);
        myTicketsButton = findViewById(R.id.my_tickets_button);
        timetablesButton = findViewById(R.id.timetables);
        pricesButton = findViewById(R.id.prices_button);
        bookTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check happens at click time, not at creation; when offline,
                // showOfflineDialog runs instead of the navigation.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(HomeActivity.this, BookActivity.class);
                    startActivity(intent);
                } else {
                    showOfflineDialog();
                }
            }
        });
        timetablesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(HomeActivity.this, TimetablesActivity.class);
                    startActivity(intent);
                } else {
                    showOfflineDialog();
                }
            }
        });
        pricesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    String requestKey = getString(R.string.prices_key);
                    // The prices fetch is started and not awaited; PricesActivity opens straight
                    // after it.
                    JsonFetcher<PricesResponse> fetcher = new JsonFetcher<>(HomeActivity.this, requestKey, PricesResponse.class, false);
                    // The URL is domain, locale and prices path joined with no separator added, so
                    // the resources themselves must carry any slashes.
                    String url = "";
                    url += getString(R.string.ionian_domain);
                    url += getString(R.string.locale);
                    url += getString(R.string.get_prices_url);
                    fetcher.fetch(url);
                    Intent intent = new Intent(HomeActivity.this, PricesActivity.class);
                    startActivity(intent);
                } else {
                    showOfflineDialog();
                }
            }
        });
        myTicketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // My tickets opens without a network check, unlike the other three buttons.
                Intent intent = new Intent(HomeActivity.this, MyTicketsActivity.class);
                startActivity(intent);
            }
        });

        // Get Alerts
        JsonBroadcaster broadcaster = new JsonBroadcaster();
        // Only registers the listener under the alerts key; the banner stays as laid out until a
        // reply with that key reaches getAlertsListener. The listener field is initialized with
        // the object, so it already exists here.
        broadcaster.subscribe(getString(R.string.get_alerts_key), getAlertsListener);
    }

    private JsonResponseListener getAlertsListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus dataStatus) {
            // Replies with any status other than ONLINE are ignored, leaving the alerts and the
            // banner as they were.
            if (dataStatus == Constants.DataStatus.ONLINE) {
                alertsResponse = Arrays.asList((AlertsResponse[]) response.getResponse());
                // A new reply, say in another language after a change, replaces the alerts shown.
                validAlerts.clear();
                try {

                    DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
                    LocalDate currentDate = formatter.parseLocalDate(getTodayDateFormatted());

                    for (AlertsResponse alert : alertsResponse) {

                        if (alert.getAlertFromDate() != null && alert.getAlertToDate() != null) {

                            // The last three characters of each date string are cut before
                            // parsing, so the rest has to fit dd/MM/yyyy HH:mm:ss; a string in
                            // another form throws, and the catch below takes it.
                            LocalDate fromDate = formatter.parseLocalDate(alert.getAlertFromDate().substring(0, alert.getAlertFromDate().length() - 3));
                            LocalDate toDate = formatter.parseLocalDate(alert.getAlertToDate().substring(0, alert.getAlertToDate().length() - 3));

                            // Both ends are inclusive and compared by day only: an alert running
                            // from day 3 to day 5 of a month shows on days 3, 4 and 5, whatever
                            // the hours in its dates.
                            if ( (currentDate.isAfter(fromDate) || currentDate.isEqual(fromDate)) && (currentDate.isBefore(toDate) || currentDate.isEqual(toDate)) ) {
                                validAlerts.add(alert);
                            }
                        }
                    }
                    RelativeLayout alertLayout = findViewById(R.id.alert_layout);
                    TextView alertTextView = findViewById(R.id.alert_text);

                    String alertText = "";
                    for (AlertsResponse alert : validAlerts) {
                        // Each text is followed by two tabs, the last one included, and the joined
                        // string is rendered as HTML, so alert texts may carry markup.
                        alertText = alertText + alert.getAlertText() + "\t\t";
                    }

                    if (validAlerts != null && validAlerts.size() > 0) {
                        alertLayout.setVisibility(View.VISIBLE);
                        alertTextView.setText(Html.fromHtml(alertText));
                    } else {
                        alertLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any failure, such as one badly formed date, ends the whole pass: the banner
                    // keeps its earlier visibility while validAlerts may already hold the alerts
                    // read before it.
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    };

}
