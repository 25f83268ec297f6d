/*
 * Base activity that the app's screens extend. It fixes portrait orientation, applies a saved app
 * language on every resume, and builds a right-side navigation drawer whose groups open other
 * screens or switch language. Network data is requested through JsonFetcher calls keyed by
 * resource strings. The timetables and dictionary listeners are subscribed to a JsonBroadcaster
 * under those same keys in onPostCreate and unsubscribed in onDestroy. The drawer list is first
 * built with no timetables so it shows at once, then rebuilt when an online timetables response
 * arrives. Choosing a language saves it, updates the resource configuration, recreates the
 * activity and refetches locale-dependent data.
 */
package com.belleria.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.DictionaryItem;
import com.belleria.models.NavListItem;
import com.belleria.models.Reponses.AlertsResponse;
import com.belleria.models.Reponses.ContactUsResponse;
import com.belleria.models.Reponses.GetCombinationsResponse;
import com.belleria.models.Reponses.OurCompanyResponse;
import com.belleria.models.Reponses.PricesResponse;
import com.belleria.models.Reponses.TimetablesResponse;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.ExpandableNavListAdapter;
import com.belleria.utils.SimpleDialog;

import java.util.ArrayList;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private static final String SELECTED_ITEM = "arg_selected_item";

    private DrawerLayout drawerLayout;
    protected Toolbar toolbar;

    /**
     * Adapter of the drawer list, kept so a language change can call notifyDataSetChanged after
     * flipping the enabled flags of the language entries.
     */
    private ExpandableNavListAdapter expAdapter;

    private String systemDefaultLanguage;
    /**
     * Value of the R.string.locale resource as resolved after configureLocale applies the
     * language; the company entry appends it to the domain when building its URL.
     */
    private String locale;

    /**
     * Latest timetables data, assigned only by timetablesListener on an online response;
     * onPostCreate skips its own fetch when this is already set.
     */
    private TimetablesResponse timetablesResponse;
    /**
     * Language entries of the drawer's first group, kept so the child click handler can move the
     * enabled flag, which marks the current language, between them.
     */
    private ArrayList<NavListItem.NavListSubItem> languageSubItems;

    /**
     * Receives the result of the timetables fetch. Online data is stored and used to rebuild the
     * drawer with one child per timetable; any other status rebuilds it with no timetable
     * children, so the drawer stays usable offline.
     */
    private JsonResponseListener timetablesListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus dataStatus) {
            if (dataStatus == Constants.DataStatus.ONLINE) {
                timetablesResponse = (TimetablesResponse) response.getResponse();
                initializeExpandableMenuList(timetablesResponse);
            } else {
                initializeExpandableMenuList(null);
            }
        }
    };

    /**
     * Receives dictionary items requested by getDictionaryItems and copies each key and value into
     * the shared dictionary in Cache. Responses with a status other than ONLINE are ignored, so
     * the cached entries stay as they were.
     */
    private JsonResponseListener dictionaryListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus dataStatus) {
            if (dataStatus == Constants.DataStatus.ONLINE) {
                DictionaryItem[] list = (DictionaryItem[]) response.getResponse();

                for (DictionaryItem item : list) {
                    Cache.getDictionary().put(item.getKey(), item.getValue());
                }

                Log.d("","");
            }
        }
    };

    /**
     * Called from onCreate, so every subclass screen is held in portrait.
     */
    protected void lockOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The isFinishing check keeps the dialog off an activity that is closing, where committing a
     * fragment transaction can fail. Confirming this dialog runs onBackPressed, which closes an
     * open drawer first and otherwise leaves the screen.
     */
    protected void showGeneralErrorDialog() {
        if (!isFinishing()) {
            SimpleDialog dialog = new SimpleDialog();
            dialog.setDialogListener(new SimpleDialog.DialogListener() {
                @Override
                public void onPositiveButtonClicked() {
                    onBackPressed();
                }
            });
            dialog.setMessage(getString(R.string.error_general));

            dialog.show(this.getFragmentManager().beginTransaction(), "generalErrorDialog");
        }
    }

    /**
     * Attaches no listener, so confirming this payment error triggers no navigation from this
     * class.
     */
    protected void showCardErrorDialog() {
        if (!isFinishing()) {
            SimpleDialog dialog = new SimpleDialog();
            dialog.setMessage(getString(R.string.error_payment));

            dialog.show(this.getFragmentManager().beginTransaction(), "paymentErrorDialog");
        }
    }

    /**
     * Same pattern as the payment error dialog, with the payment-failed message and its own
     * fragment tag.
     */
    protected void showPaymentFailedErrorDialog() {
        if (!isFinishing()) {
            SimpleDialog dialog = new SimpleDialog();
            dialog.setMessage(getString(R.string.payment_failed_message));

            dialog.show(this.getFragmentManager().beginTransaction(), "paymentFailedErrorDialog");
        }
    }

    /**
     * Same pattern with the contact-support message; no listener is attached.
     */
    protected void showContactSupportDialog() {
        if (!isFinishing()) {
            SimpleDialog dialog = new SimpleDialog();
            dialog.setMessage(getString(R.string.error_contact_support_message));

            dialog.show(this.getFragmentManager().beginTransaction(), "contactSupportDialog");
        }
    }

    /**
     * Back navigation on confirm is optional here: the listener is attached only when
     * fromBookActivity is true, so passing false gives a dialog whose confirm button runs nothing
     * from this class.
     */
    protected void showGeneralErrorDialog(boolean fromBookActivity) {
        if (!isFinishing()) {
            SimpleDialog dialog = new SimpleDialog();
            if (fromBookActivity) {
                dialog.setDialogListener(new SimpleDialog.DialogListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        onBackPressed();
                    }
                });
            }
            dialog.setMessage(getString(R.string.error_general));

            dialog.show(this.getFragmentManager().beginTransaction(), "generalErrorDialog");
        }
    }

    /**
     * Shows the caller's message text directly instead of a string resource, under its own
     * fragment tag.
     */
    protected void showCustomErrorDialog(String errorMessage) {
        if (!isFinishing()) {
            SimpleDialog dialog = new SimpleDialog();
            dialog.setMessage(errorMessage);
            dialog.show(getFragmentManager().beginTransaction(), "customErrorDialog");
        }
    }

    /**
     * Shown by the drawer entries that need the network when isNetworkAvailable returns false.
     */
    protected void showOfflineDialog() {
        if (!isFinishing()) {
            SimpleDialog dialog = new SimpleDialog();
            // The listener is empty, so confirming runs no action from this class.
            dialog.setDialogListener(new SimpleDialog.DialogListener() {
                @Override
                public void onPositiveButtonClicked() {
                }
            });
            dialog.setMessage(getString(R.string.error_no_internet_msg));

            dialog.show(this.getFragmentManager().beginTransaction(), "showOfflineDialog");
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs on each resume. It reads the saved language, defaulting to the device language, and
     * falls back to the English locale when the value is none of the three supported ones; for
     * example a device set to German with nothing saved ends up with English. The result is
     * written back so later reads agree, then set as the default Locale and applied to the
     * resource configuration.
     */
    private void configureLocale() {
        Resources res = getBaseContext().getResources();
        android.content.res.Configuration configuration = res.getConfiguration();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.settings), Context.MODE_PRIVATE);
        String locale = sharedPreferences.getString(getString(R.string.locale_prefs), Locale.getDefault().getLanguage());

        Log.d(TAG, "Lang: " + locale);

        // Empty branch: a supported value is kept unchanged.
        if (locale.equals(getString(R.string.greek_locale)) ||
                locale.equals(getString(R.string.english_locale)) ||
                locale.equals(getString(R.string.italian_locale))) {
        } else {
            Log.d(TAG, "Does not match , using english instead");
            locale = getString(R.string.english_locale);
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.locale_prefs), locale);
        // commit writes synchronously, so the value is stored before the resources are updated.
        editor.commit();

        Locale selectedLocale = new Locale(locale);
        Locale.setDefault(selectedLocale);
        configuration.locale = selectedLocale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        // Read after updateConfiguration so the resource resolves under the new language; URLs
        // built from this field follow the chosen language.
        this.locale = getString(R.string.locale);
    }

    /**
     * Switches to Greek when it is picked in the drawer. The choice is saved with commit before
     * recreate, so the recreated instance's onResume reads it back in configureLocale. fetchAll
     * then requests timetables, combinations and alerts under the new language.
     */
    private void configureGreekLocale() {
        Resources res = getBaseContext().getResources();
        android.content.res.Configuration configuration = res.getConfiguration();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.settings), Context.MODE_PRIVATE);
        String locale = getString(R.string.greek_locale);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.locale_prefs), locale);
        editor.commit();

        Locale selectedLocale = new Locale(locale);
        Locale.setDefault(selectedLocale);
        configuration.locale = selectedLocale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        this.recreate();
        this.locale = getString(R.string.locale);
        fetchAll();
    }

    /**
     * Same steps as configureGreekLocale, using the English locale string.
     */
    private void configureEnglishLocale() {
        Resources res = getBaseContext().getResources();
        android.content.res.Configuration configuration = res.getConfiguration();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.settings), Context.MODE_PRIVATE);
        String locale = getString(R.string.english_locale);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.locale_prefs), locale);
        editor.commit();

        Locale selectedLocale = new Locale(locale);
        Locale.setDefault(selectedLocale);
        configuration.locale = selectedLocale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        this.recreate();
        this.locale = getString(R.string.locale);
        fetchAll();
    }

    /**
     * Same steps as configureGreekLocale, using the Italian locale string.
     */
    private void configureItalianLocale() {
        Resources res = getBaseContext().getResources();
        android.content.res.Configuration configuration = res.getConfiguration();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.settings), Context.MODE_PRIVATE);
        String locale = getString(R.string.italian_locale);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.locale_prefs), locale);
        editor.commit();

        Locale selectedLocale = new Locale(locale);
        Locale.setDefault(selectedLocale);
        configuration.locale = selectedLocale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        this.recreate();
        this.locale = getString(R.string.locale);
        fetchAll();
    }

    /**
     * URL is the ionian_domain string, then the locale string, then the alerts path; the result is
     * tagged with get_alerts_key, which no listener in this class subscribes to.
     */
    private void fetchAlerts() {
        JsonFetcher jsonFetcher = new JsonFetcher<>(this, getString(R.string.get_alerts_key), AlertsResponse[].class, false);
        String ionianDomain = "" + getString(R.string.ionian_domain);
        ionianDomain += getString(R.string.locale);
        jsonFetcher.fetch(ionianDomain + getString(R.string.alerts_url));
    }

    /**
     * Same URL pattern with the timetables path; its result reaches timetablesListener, which is
     * subscribed under the same timetables key.
     */
    private void fetchTimetables() {
        JsonFetcher jsonFetcher = new JsonFetcher<>(this, getString(R.string.timetables_key), TimetablesResponse.class, false);
        String ionianDomain = "" + getString(R.string.ionian_domain);
        ionianDomain += getString(R.string.locale);
        jsonFetcher.fetch(ionianDomain + getString(R.string.timetables_url));
    }

    /**
     * Unlike the other fetches, this URL is the combinations address plus a slash and the
     * locale_full string, with no domain prefix.
     */
    private void fetchCombinations() {
        JsonFetcher jsonFetcher = new JsonFetcher<>(this, getString(R.string.get_combinations_key), GetCombinationsResponse[].class, false);
        jsonFetcher.fetch(getString(R.string.get_combinations_url) + "/" + getString(R.string.locale_full));
    }

    /**
     * Refetches the locale-dependent data after a language change.
     */
    private void fetchAll() {
        fetchTimetables();
        fetchCombinations();
        fetchAlerts();
    }

    /**
     * Sets the analytics current screen and logs a screen_event carrying the same name under the
     * screen_name parameter.
     */
    @SuppressWarnings("unused")
    protected void sentFirebaseScreenEvent(String screenName) {
        //screen name
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setCurrentScreen(this, screenName, null);

        //screen event
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        firebaseAnalytics.logEvent("screen_event", bundle);
    }

    /**
     * The toolbar's home button acts as back; the item is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked right after super so the orientation is set before any subclass content is shown.
        lockOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplying the locale on every resume restores the saved language after a recreate or
        // when returning from another screen.
        configureLocale();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass's onCreate has set its layout, so the toolbar, drawer and list
        // views can be looked up; each is optional and skipped when the layout lacks it.
        super.onPostCreate(savedInstanceState);

        //region Add toolbar and initialize listeners
        toolbar = findViewById(R.id.toolbar);
        // Subscribed here and removed in onDestroy; results come from getDictionaryItems.
        new JsonBroadcaster().subscribe(getString(R.string.get_dictionary_items_key), dictionaryListener);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Title cleared; subclasses set text through updateToolbarText on the toolbar_title
            // view instead.
            toolbar.setTitle(null);
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
        }

        drawerLayout = findViewById(R.id.drawer_layout);

        // The drawer icon toggles the right-side drawer. In a left-to-right layout
        // GravityCompat.END is the right edge, so the open check and openDrawer refer to the same
        // side.
        ImageView menuDrawerIcon = findViewById(R.id.drawer);
        if (menuDrawerIcon != null) {
            menuDrawerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerLayout != null) {
                        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                            drawerLayout.closeDrawers();
                        } else {
                            drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    }
                }
            });
        }

        // The custom back icon behaves like the system back button, including closing an open
        // drawer first.
        ImageView menuBackIcon = findViewById(R.id.back);
        if (menuBackIcon != null) {
            menuBackIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        // Built first without timetables so the menu is usable before the network answers.
        initializeExpandableMenuList(null);

        // Subscribed before the fetch below starts, so the listener is in place when the fetch
        // reports back.
        new JsonBroadcaster().subscribe(getString(R.string.timetables_key), timetablesListener);

        // timetablesResponse is only set by timetablesListener, so a new instance always starts
        // this fetch.
        if (timetablesResponse == null) {
            JsonFetcher jsonFetcher = new JsonFetcher<>(this, getString(R.string.timetables_key), TimetablesResponse.class, false);
            String ionianDomain = "" + getString(R.string.ionian_domain);
            ionianDomain += getString(R.string.locale);
            jsonFetcher.fetch(ionianDomain + getString(R.string.timetables_url));
        }
        //endregion Add toolbar and initialize listeners
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners subscribed in onPostCreate; they are inner classes holding this
        // activity, so unsubscribing keeps results from calling into a destroyed screen.
        new JsonBroadcaster().unsubscribe(getString(R.string.timetables_key), timetablesListener);
        new JsonBroadcaster().unsubscribe(getString(R.string.get_dictionary_items_key),  dictionaryListener);
    }

    @Override
    public void onBackPressed() {
        // An open drawer on either side is closed first, left checked before right; only with both
        // closed does back leave the screen.
        if ((drawerLayout != null) && (drawerLayout.isDrawerOpen(Gravity.LEFT))) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if ((drawerLayout != null) && (drawerLayout.isDrawerOpen(Gravity.RIGHT))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rebuilds the whole drawer model on each call and replaces the adapter. Group order fixes the
     * positions the click listeners switch on: 0 language, 1 company, 2 timetables, 3 prices, 4
     * reservation, 5 my tickets, 6 my cards, 7 contact, 8 terms of use, 9 privacy policy.
     * Inserting or moving a group means updating both listeners.
     */
    private void initializeExpandableMenuList(final TimetablesResponse timetablesResponse) {
        ExpandableListView expListView = findViewById(R.id.nav_exp_list);
        if (expListView != null) {
            ArrayList<NavListItem> listItems = new ArrayList<>();

            NavListItem languageItem = new NavListItem();
            languageItem.setTitle(getString(R.string.select_language_title));

            languageSubItems = new ArrayList<>();
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.settings), Context.MODE_PRIVATE);
            // The saved preference, not the locale field, decides which language entry is marked,
            // so the drawer reflects the stored choice.
            String locale = sharedPreferences.getString(getString(R.string.locale_prefs), Locale.getDefault().getLanguage());

            NavListItem.NavListSubItem englishItem = languageItem.new NavListSubItem();
            englishItem.setTitle(getString(R.string.english));
            if (locale.equals(getString(R.string.english_locale))) {
                englishItem.setEnabled(true);
            }

            NavListItem.NavListSubItem greekItem = languageItem.new NavListSubItem();
            greekItem.setTitle(getString(R.string.greek));
            if (locale.equals(getString(R.string.greek_locale))) {
                greekItem.setEnabled(true);
            }

            NavListItem.NavListSubItem italianItem = languageItem.new NavListSubItem();
            italianItem.setTitle(getString(R.string.italian));
            if (locale.equals(getString(R.string.italian_locale))) {
                italianItem.setEnabled(true);
            }

            languageSubItems.add(englishItem);
            languageSubItems.add(greekItem);
            languageSubItems.add(italianItem);

            languageItem.setSubitems(languageSubItems);

            listItems.add(languageItem);

            NavListItem companyItem = new NavListItem();
            companyItem.setTitle(getString(R.string.company_screen_title));
            listItems.add(companyItem);

            NavListItem timetablesItem = new NavListItem();
            timetablesItem.setTitle(getString(R.string.timetables_screen_title));

            // Timetable children exist only for a non-null response with tables; otherwise group 2
            // has no children and no child click can reach it.
            if ((timetablesResponse != null) && (timetablesResponse.getTables() != null)) {
                ArrayList<NavListItem.NavListSubItem> timetables = new ArrayList<>();

                for (TimetablesResponse.Timetable item : timetablesResponse.getTables()) {
                    NavListItem.NavListSubItem subItem = timetablesItem.new NavListSubItem();
                    subItem.setTitle(item.getTitle());
                    subItem.setEnabled(false);
                    timetables.add(subItem);
                }

                timetablesItem.setSubitems(timetables);
            }

            listItems.add(timetablesItem);

            NavListItem pricesItem = new NavListItem();
            pricesItem.setTitle(getString(R.string.prices_screen_title));
            listItems.add(pricesItem);

            NavListItem reservationItem = new NavListItem();
            reservationItem.setTitle(getString(R.string.reservation_screen_title));
            listItems.add(reservationItem);

            NavListItem myTicketsItem = new NavListItem();
            myTicketsItem.setTitle(getString(R.string.my_tickets));
            listItems.add(myTicketsItem);

            NavListItem myCardsItem = new NavListItem();
            myCardsItem.setTitle(getString(R.string.my_cards_screen_title));
            listItems.add(myCardsItem);

            NavListItem contactItem = new NavListItem();
            contactItem.setTitle(getString(R.string.contact_screen_title));
            listItems.add(contactItem);

            NavListItem termsOfUseItem = new NavListItem();
            termsOfUseItem.setTitle(getString(R.string.terms_of_use_screen_title));
            listItems.add(termsOfUseItem);

            NavListItem privacyPolicyItem = new NavListItem();
            privacyPolicyItem.setTitle(getString(R.string.privacy_policy_screen_title));
            listItems.add(privacyPolicyItem);

            // Group clicks open screens directly. Returning false lets the list handle expansion
            // as usual, which is how groups 0 and 2 show their children; position 2 falls to the
            // default branch for that reason.
            expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    switch (groupPosition) {
                        case 0:
                            Log.d(TAG, "Language select");

                            break;
                        case 1:
                            // Network-dependent entries start their data fetch first and then open
                            // the screen, unless it is already the current one; offline they show
                            // the offline dialog and open nothing.
                            if (isNetworkAvailable()) {
                                String key = getString(R.string.our_company_key);
                                JsonFetcher jsonFetcher = new JsonFetcher<>(BaseActivity.this, key, OurCompanyResponse.class, false);
                                String ionianDomain = "" + getString(R.string.ionian_domain);
                                // Uses the locale field set in configureLocale, while the other
                                // entries call getString(R.string.locale) directly.
                                ionianDomain += BaseActivity.this.locale;

                                jsonFetcher.fetch(ionianDomain + getString(R.string.our_company_url));

                                if (!(BaseActivity.this instanceof CompanyActivity)) {
                                    Intent companyIntent = new Intent(BaseActivity.this, CompanyActivity.class);
                                    BaseActivity.this.startActivity(companyIntent);
                                }
                            } else {
                                showOfflineDialog();
                            }

                            drawerLayout.closeDrawers();
                            break;
                        case 3:
                            if (isNetworkAvailable()) {
                                String key = getString(R.string.prices_key);
                                JsonFetcher jsonFetcher = new JsonFetcher<>(BaseActivity.this, key, PricesResponse.class, false);
                                String ionianDomain = "" + getString(R.string.ionian_domain);
                                ionianDomain += getString(R.string.locale);

                                jsonFetcher.fetch(ionianDomain + getString(R.string.get_prices_url));

                                if (!(BaseActivity.this instanceof PricesActivity)) {
                                    Intent pricesIntent = new Intent(BaseActivity.this, PricesActivity.class);
                                    BaseActivity.this.startActivity(pricesIntent);
                                }
                            } else {
                                showOfflineDialog();
                            }

                            drawerLayout.closeDrawers();
                            break;
                        case 4:
                            if (isNetworkAvailable()) {
                                if (!(BaseActivity.this instanceof BookActivity)) {
                                    Intent reservationIntent = new Intent(BaseActivity.this, BookActivity.class);
                                    BaseActivity.this.startActivity(reservationIntent);
                                }
                            } else {
                                showOfflineDialog();
                            }

                            drawerLayout.closeDrawers();
                            break;
                        case 5:
                            if (!(BaseActivity.this instanceof MyTicketsActivity)) {
                                Intent myTicketsIntent = new Intent(BaseActivity.this, MyTicketsActivity.class);
                                BaseActivity.this.startActivity(myTicketsIntent);
                            }
                            break;
                        case 6:
                            if (!(BaseActivity.this instanceof MyCardsActivity)) {
                                Intent myCardsIntent = new Intent(BaseActivity.this, MyCardsActivity.class);
                                BaseActivity.this.startActivity(myCardsIntent);
                            }

                            drawerLayout.closeDrawers();
                            break;
                        case 7:
                            if (isNetworkAvailable()) {
                                String key = getString(R.string.contact_us_key);
                                JsonFetcher jsonFetcher = new JsonFetcher<>(BaseActivity.this, key, ContactUsResponse.class, false);
                                String ionianDomain = "" + getString(R.string.ionian_domain);
                                ionianDomain += getString(R.string.locale);

                                jsonFetcher.fetch(ionianDomain + getString(R.string.contact_us_url));

                                if (!(BaseActivity.this instanceof ContactActivity)) {
                                    Intent contactIntent = new Intent(BaseActivity.this, ContactActivity.class);
                                    BaseActivity.this.startActivity(contactIntent);
                                }
                            } else {
                                showOfflineDialog();
                            }

                            drawerLayout.closeDrawers();
                            break;
                        case 8:
                            // Terms of use and privacy policy open through an ACTION_VIEW intent
                            // at levante_domain plus the locale string plus the page path.
                            Intent termsOfUseIntent = new Intent(Intent.ACTION_VIEW);
                            String levanteDomain = "" + getString(R.string.levante_domain);
                            levanteDomain += getString(R.string.locale);
                            termsOfUseIntent.setData(Uri.parse(levanteDomain + getString(R.string.terms_of_use_url)));
                            BaseActivity.this.startActivity(termsOfUseIntent);
                            drawerLayout.closeDrawers();
                            break;
                        case 9:
                            Intent privacyPolicyIntent = new Intent(Intent.ACTION_VIEW);
                            levanteDomain = "" + getString(R.string.levante_domain);
                            levanteDomain += getString(R.string.locale);
                            privacyPolicyIntent.setData(Uri.parse(levanteDomain + getString(R.string.privacy_policy_url)));
                            BaseActivity.this.startActivity(privacyPolicyIntent);
                            drawerLayout.closeDrawers();
                            break;
                        default:
                            break;
                    }

                    return false;
                }
            });

            // Child clicks cover timetables (group 2) and languages (group 0); returning true
            // marks every child click as handled.
            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (groupPosition == 2) {
                        if (isNetworkAvailable()) {
                            // Uses the method parameter, not the field; it is non-null here
                            // because group 2 only has children when it was non-null, and
                            // childPosition matches the table index because children were added in
                            // the same order.
                            TimetablesResponse.Timetable item = timetablesResponse.getTables().get(childPosition);
                            Intent timetableIntent = new Intent(BaseActivity.this, TimetablesDetailActivity.class);
                            timetableIntent.putExtra("item", item);
                            BaseActivity.this.startActivity(timetableIntent);
                        } else {
                            showOfflineDialog();
                        }

                        drawerLayout.closeDrawers();
                    } else if (groupPosition == 0) {
                        // Clears every language mark, then sets the tapped one, so exactly one
                        // language is marked.
                        for (NavListItem.NavListSubItem item : languageSubItems) {
                            item.setEnabled(false);
                        }
                        languageSubItems.get(childPosition).setEnabled(true);

                        String languageTitle = languageSubItems.get(childPosition).getTitle();
                        // The language is chosen by comparing the entry's title with the string
                        // resources, so the titles built above and these checks must use the same
                        // strings. Each branch also requests the dictionary for the new language.
                        if (languageTitle.equals(getString(R.string.english))) {
                            configureEnglishLocale();
                            getDictionaryItems();
                            drawerLayout.closeDrawers();
                        } else if (languageTitle.equals(getString(R.string.greek))) {
                            configureGreekLocale();
                            getDictionaryItems();
                            drawerLayout.closeDrawers();
                        } else if (languageTitle.equals(getString(R.string.italian))) {
                            configureItalianLocale();
                            getDictionaryItems();
                            drawerLayout.closeDrawers();
                        }

                        // Refreshes the list so the moved language mark is drawn.
                        expAdapter.notifyDataSetChanged();
                    }

                    return true;
                }
            });

            //setting the list adapter
            expAdapter = new ExpandableNavListAdapter(this, listItems);
            expListView.setAdapter(expAdapter);
        }
    }

    /**
     * Requests dictionary entries for the reservation notes key, with the language taken from
     * locale_full; the URL is ionian_domain, the dictionary path, then language and keys query
     * parameters. Results go to dictionaryListener.
     */
    private void getDictionaryItems() {
        String language = getString(R.string.locale_full);
        JsonFetcher jsonFetcher = new JsonFetcher<>(this, getString(R.string.get_dictionary_items_key), DictionaryItem[].class, false);
        String domain = "" + getString(R.string.ionian_domain);
        jsonFetcher.fetch(domain + getString(R.string.get_dictionary_items_url) + "?language=" + language + "&keys=" + getString(R.string.reservation_notes_key));
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Looks the toolbar up again, so it does not depend on onPostCreate having set the field. Any
     * toolbar present must contain a toolbar_title view.
     */
    protected void updateToolbarText(CharSequence text) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(text);
        }
    }
}
