/*
 * After a completed payment, shows the confirmation details passed in the launching intent,
 * records the reservation as pending in the local database and posts a request for its issued
 * tickets. The reply arrives through retrieveIssuedTicketsListener, which builds Ticket rows for
 * the departure leg (element 0) and any return leg (element 1), stores them and starts one
 * background image download per ticket. Each finished download bumps a shared counter. When the
 * counter reaches the ticket total, the loading view is hidden, a Reservation row is written and,
 * if that insert succeeds, the pending entry is removed. An optional remote-config message with a
 * tappable link is shown as well.
 */
package com.belleria.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.DynamicMessageModel;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reponses.RetrieveIssuedTicketsResponse;
import com.belleria.models.Reservation;
import com.belleria.models.Ticket;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.CustomLinkMovementMethod;
import com.belleria.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.joda.time.format.DateTimeFormat;

public class SuccessfulPaymentActivity extends BaseActivity {
    private static final String TAG = SuccessfulPaymentActivity.class.getSimpleName();
    private TextView successfulPaymentDescription, phoneNumber, price, reservationCode, myTicketsDescription;
    private RelativeLayout loadingLayout, myTicketsDescriptionLayout;
    /**
     * Filled from intent extras in onCreate. reservationNumber is also the code sent in the ticket
     * request and the value each reply's first element is compared against.
     */
    private String userEmail, userPhone, paidPrice, reservationNumber;
    private ItinerariesResponse.ItineraryDetails departureItinerary, arrivalItinerary;
    /**
     * Holds the last accepted reply: index 0 is the departure leg and index 1, when present, the
     * return leg. Both createTickets and createReservation read it.
     */
    private ArrayList<RetrieveIssuedTicketsResponse> retrieveIssuedTicketsResponse;
    private ImageView carret;
    /**
     * totalTickets is the number of tickets built from the reply. receivedTickets counts finished
     * downloads, failed ones included. The reservation is saved when the second reaches the first.
     */
    private int totalTickets = 0, receivedTickets = 0;

    /**
     * Uses legacy-mode parsing on API 24 and later and falls back to the one-argument overload on
     * older releases.
     */
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * Handles the issued-tickets reply for this screen. Any status other than ONLINE shows the
     * general error dialog.
     */
    private JsonResponseListener retrieveIssuedTicketsListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus dataStatus) {
            if (dataStatus == Constants.DataStatus.ONLINE) {
                RetrieveIssuedTicketsResponse[] replies = (RetrieveIssuedTicketsResponse[]) response.getResponse();
                // My tickets and other success screens post under the same key: their replies
                // are left alone.
                if (replies.length > 0 && !reservationNumber.equals(replies[0].getReservationCode())) {
                    return;
                }
                retrieveIssuedTicketsResponse = new ArrayList<>(Arrays.asList(replies));
                // A reply with no tickets starts no download and is shown as an error; the
                // reservation stays pending.
                if(retrieveIssuedTicketsResponse.size() > 0){
                    RetrieveIssuedTicketsResponse departureResponse = retrieveIssuedTicketsResponse.get(0);
                    // createTickets starts the downloads itself, so totalTickets is assigned only
                    // after every download has been started, and onPostExecute compares against
                    // this value.
                    List<Ticket> tickets = createTickets(departureResponse);
                    totalTickets = tickets.size();
                    for(Ticket ticket : tickets) {
                        Cache.getDbClient().insertTicket(ticket);
                    }
                }
                // Also reached when the reply has legs but neither passenger nor vehicle tickets,
                // because totalTickets then stays 0.
                if (totalTickets == 0) {
                    showGeneralErrorDialog(false);
                }
            } else {
                showGeneralErrorDialog(false);
            }
        }
    };


    /**
     * Builds the completed-reservation row. Ports come from the departure itinerary extra.
     * Passenger and vehicle counts come from the departure leg's lists and are left unset when a
     * list is null. Return time and date are filled only when a second leg exists.
     */
    private Reservation createReservation(RetrieveIssuedTicketsResponse departureResponse) {
        Reservation reservation = new Reservation();
        reservation.setDeparturePort(departureItinerary.getDepartureStationDescription());
        reservation.setDestinationPort(departureItinerary.getArrivalStationDescription());
        reservation.setReservationCode(departureResponse.getReservationCode());
        if(departureResponse.getPassengerTickets() != null) {
            reservation.setPassengersNumber(departureResponse.getPassengerTickets().size());
        }
        if(departureResponse.getVehicleTickets() != null) {
            reservation.setVehiclesNumber(departureResponse.getVehicleTickets().size());
        }
        reservation.setDepartureTime(departureResponse.getDepartureTime().trim());
        // The date string keeps only the characters after the first six and before the last seven,
        // and these must parse as epoch milliseconds. Example: a 20-character string becomes
        // substring(6, 13). A shorter or non-numeric string throws here, inside onPostExecute.
        reservation.setDepartureDate(getFormattedDate(Long.parseLong(departureResponse.getDepartureDate().substring(6, departureResponse.getDepartureDate().length() - 7))));
        if(retrieveIssuedTicketsResponse.size() > 1){
            RetrieveIssuedTicketsResponse returnResponse = retrieveIssuedTicketsResponse.get(1);
            reservation.setReturnTime(returnResponse.getDepartureTime().trim());
            reservation.setReturnDate(getFormattedDate(Long.parseLong(returnResponse.getDepartureDate().substring(6, returnResponse.getDepartureDate().length() - 7))));
            reservation.setReturn(true);
        } else {
            reservation.setReturn(false);
        }
        return reservation;
    }

    /**
     * Makes one Ticket per passenger and per vehicle ticket, departure leg first, then the return
     * leg from index 1 flagged with setReturn(true). The ticket number doubles as the image key.
     * Each ticket starts its own download before it is added, so the list size equals the number
     * of downloads started. Example: two passengers and one vehicle each way give six tickets and
     * six downloads.
     */
    private List<Ticket> createTickets(RetrieveIssuedTicketsResponse departureResponse) {
        List<Ticket> ticketsList = new ArrayList<>();

        if(departureResponse.getPassengerTickets() != null) {
            for(RetrieveIssuedTicketsResponse.PassengerTicket departurePassengerTicket : departureResponse.getPassengerTickets()){
                Ticket departureTicket = new Ticket();
                departureTicket.setReservationCode(departureResponse.getReservationCode());
                departureTicket.setReturn(false);
                String ticketImage = departurePassengerTicket.getTicketNo();
                downloadAndSaveTicket(ticketImage, departureResponse);
                departureTicket.setTicketImage(ticketImage);
                departureTicket.setTicketNumber(departurePassengerTicket.getTicketNo());
                ticketsList.add(departureTicket);
            }
        }

        if(departureResponse.getVehicleTickets() != null) {
            for(RetrieveIssuedTicketsResponse.VehicleTicket departureVehicleTicket : departureResponse.getVehicleTickets()){
                Ticket departureTicket = new Ticket();
                departureTicket.setReservationCode(departureResponse.getReservationCode());
                departureTicket.setReturn(false);
                String ticketImage = departureVehicleTicket.getTicketNo();
                downloadAndSaveTicket(ticketImage, departureResponse);
                departureTicket.setTicketImage(ticketImage);
                departureTicket.setTicketNumber(departureVehicleTicket.getTicketNo());
                ticketsList.add(departureTicket);
            }
        }

        if(retrieveIssuedTicketsResponse.size() > 1) {
            RetrieveIssuedTicketsResponse returnResponse = retrieveIssuedTicketsResponse.get(1);
            if(returnResponse.getPassengerTickets() != null) {
                for (RetrieveIssuedTicketsResponse.PassengerTicket returnPassengerTicket : returnResponse.getPassengerTickets()) {
                    Ticket returnTicket = new Ticket();
                    returnTicket.setReservationCode(returnResponse.getReservationCode());
                    returnTicket.setReturn(true);
                    String ticketImage = returnPassengerTicket.getTicketNo();
                    // The departure response is passed for every ticket because onPostExecute
                    // hands it to createReservation, which takes the return leg from
                    // retrieveIssuedTicketsResponse.
                    downloadAndSaveTicket(ticketImage, departureResponse);
                    returnTicket.setTicketImage(ticketImage);
                    returnTicket.setTicketNumber(returnPassengerTicket.getTicketNo());
                    ticketsList.add(returnTicket);
                }
            }
            if(returnResponse.getVehicleTickets() != null) {
                for (RetrieveIssuedTicketsResponse.VehicleTicket returnVehicleTicket : returnResponse.getVehicleTickets()) {
                    Ticket returnTicket = new Ticket();
                    returnTicket.setReservationCode(returnResponse.getReservationCode());
                    returnTicket.setReturn(true);
                    String ticketImage = returnVehicleTicket.getTicketNo();
                    downloadAndSaveTicket(ticketImage, departureResponse);
                    returnTicket.setTicketImage(ticketImage);
                    returnTicket.setTicketNumber(returnVehicleTicket.getTicketNo());
                    ticketsList.add(returnTicket);
                }
            }
        }
        return ticketsList;
    }

    /**
     * Fetches one ticket image in the background and saves it, then counts the completion on the
     * UI thread. With AsyncTask's default executor the tasks run one at a time, in the order they
     * were started. The completion that brings receivedTickets up to totalTickets reveals the
     * my-tickets entry and writes the reservation.
     */
    private void downloadAndSaveTicket(final String ticketNumber, final RetrieveIssuedTicketsResponse departureResponse){
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.get_ticket_image_url));
                HttpResponse httpResponse;

                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<>(1);
                    // The request is a form-encoded POST of the ticket number and the app's full
                    // locale string.
                    nameValuePairs.add(new BasicNameValuePair("ticketNumber", ticketNumber));
                    nameValuePairs.add(new BasicNameValuePair("language", getString(R.string.locale_full)));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    httpResponse = httpClient.execute(httpPost);
                    ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
                    // The whole response body is buffered in memory before decoding. BitmapFactory
                    // returns null for bytes it cannot decode, and that null is still passed to
                    // saveTicketPicture.
                    httpResponse.getEntity().writeTo(bytesOutputStream);
                    byte[] imageBytesData = bytesOutputStream.toByteArray();

                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytesData, 0, imageBytesData.length);
                    Log.d("", "");
                    saveTicketPicture(ticketNumber, bitmap);
                    return bitmap;
                } catch (ClientProtocolException e) {
                    return null;
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                receivedTickets++;
                // Example: with totalTickets 3, the first two completions only count. The third
                // hides the loader and saves the reservation.
                if(receivedTickets >= totalTickets){
                    loadingLayout.setVisibility(View.GONE);
                    carret.setVisibility(View.VISIBLE);
                    myTicketsDescription.setVisibility(View.VISIBLE);
                    Reservation reservation = createReservation(departureResponse);
                    long insertedReservationId = Cache.getDbClient().insertReservation(reservation);
                    // The pending row added in onCreate is removed only when the reservation
                    // insert does not return -1. Otherwise it remains pending.
                    if(insertedReservationId != -1){
                        Cache.getDbClient().deletePendingReservation(reservation.getReservationCode());
                    }
                }
            }
        }.execute();
    }

    /**
     * Writes a full-quality JPEG named "<ticketNumber>.jpg" into the app-private directory. Any
     * failure, including a null bitmap, is swallowed; the file is closed in every case.
     */
    public void saveTicketPicture(String ticketNumber, Bitmap ticketBitmap){
        // getDir creates the named private directory if it is absent. An existing file with the
        // same ticket number is truncated and overwritten.
        File path = getDir(getString(R.string.ticket_image_dir), MODE_PRIVATE);
        File file = new File(path, ticketNumber + ".jpg");
        Log.d(TAG, file.getAbsolutePath());

        try (FileOutputStream fos = new FileOutputStream(file)) {
            ticketBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e){}
    }

    /**
     * Formats the instant as yyyy-MM-dd in the Europe/Athens zone, so the calendar day follows
     * that zone rather than the device's. It then reparses that text with Joda-Time and prints it
     * as dd/MM/yyyy. Any exception yields null, which the caller stores as is.
     */
    private String getFormattedDate(long dateInMillis){
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
            String date = dateFormat.format(new Date(dateInMillis));
            return DateTimeFormat.forPattern("yyyy-MM-dd").parseLocalDate(date).toString("dd/MM/yyyy");
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the first non-null entry whose language equals locale. It returns null for a null or
     * empty list or when nothing matches. An entry with a null language throws
     * NullPointerException, which setDynamicMessage catches.
     */
    private DynamicMessageModel.LanguageMessageModel getMessageModelByLocale(List<DynamicMessageModel.LanguageMessageModel> languageMessageModels, String locale) {
        if (languageMessageModels != null && languageMessageModels.size() > 0) {
            for (DynamicMessageModel.LanguageMessageModel languageMessageModel : languageMessageModels) {
                if (languageMessageModel != null && languageMessageModel.getLanguage().equals(locale)) {
                    return languageMessageModel;
                }
            }
        }

        return null;
    }

    /**
     * Example: value "here" and destination "d" give <a href="d">here</a>, with both arguments
     * inserted as given.
     */
    private String generateAnchor(String value, String destination) {
        return String.format("<a href=\"%s\">%s</a>", destination, value);
    }

    /**
     * Parses a JSON message from Firebase Remote Config and shows the translation for the saved
     * locale, which falls back to the device language. The layout is hidden when the show flag is
     * off, when no translation matches or when anything throws. An empty config string leaves the
     * layout as inflated.
     */
    private void setDynamicMessage() {
        String dynamicMessageJson = Cache.getFirebaseRemoteConfig().getString(getString(R.string.dynamic_message));

        if (dynamicMessageJson != null && dynamicMessageJson.length() != 0) {
            SharedPreferences settings = getSharedPreferences(getString(R.string.settings), MODE_PRIVATE);
            String locale = settings.getString(getString(R.string.locale_prefs), Locale.getDefault().getLanguage());

            RelativeLayout dynamicLayout = findViewById(R.id.dynamic_layout);
            TextView infoTitle = findViewById(R.id.info_title);
            TextView dynamicText = findViewById(R.id.dynamic_text);

            try {
                Gson gson = new Gson();
                DynamicMessageModel dynamicMessageModel = gson.fromJson(dynamicMessageJson, DynamicMessageModel.class);

                if (dynamicMessageModel != null && dynamicMessageModel.isShouldShowDynamicMessage()) {
                    dynamicLayout.setVisibility(View.VISIBLE);
                    DynamicMessageModel.LanguageMessageModel dynamicMessage = getMessageModelByLocale(dynamicMessageModel.getDynamicMessageTranslations(), locale);
                    if (dynamicMessage != null) {
                        String text = dynamicMessage.getWordingForLink();
                        // String.replace turns every occurrence of the link wording into an anchor
                        // to the link. A null wording or message throws and lands in the catch
                        // below.
                        String message = dynamicMessage.getMessage().replace(text, generateAnchor(text, dynamicMessage.getLink()));
                        infoTitle.setText(dynamicMessage.getTitle());
                        dynamicText.setText(Utils.fromHtml(message));
                        // The custom movement method makes the generated anchors respond to taps.
                        dynamicText.setMovementMethod(CustomLinkMovementMethod.getInstance());
                    } else {
                        dynamicLayout.setVisibility(View.GONE);
                    }
                } else {
                    dynamicLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                dynamicLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentFirebaseScreenEvent(getString(R.string.successful_payment_activity_event));
        setContentView(R.layout.activity_successful_payment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userEmail = bundle.getString("userEmail");
            userPhone = bundle.getString("userPhone");
            paidPrice = bundle.getString("paidPrice");
            reservationNumber = bundle.getString("reservationNumber");
            departureItinerary = (ItinerariesResponse.ItineraryDetails) bundle.getSerializable("departureItinerary");
            arrivalItinerary = (ItinerariesResponse.ItineraryDetails) bundle.getSerializable("arrivalItinerary");
        }

        // Runs after setContentView because it looks up views in the inflated layout.
        setDynamicMessage();

        successfulPaymentDescription = findViewById(R.id.description);
        reservationCode = findViewById(R.id.reservation_code);
        phoneNumber = findViewById(R.id.phone_number);
        price = findViewById(R.id.price);
        loadingLayout = findViewById(R.id.loading_layout);
        myTicketsDescriptionLayout = findViewById(R.id.my_tickets_description_layout);
        myTicketsDescription = findViewById(R.id.my_tickets_description);
        carret = findViewById(R.id.carret);
        // The my-tickets row opens MyTicketsActivity whether or not the downloads have finished.
        // Only its caret and text are hidden while loading.
        myTicketsDescriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessfulPaymentActivity.this, MyTicketsActivity.class);
                startActivity(intent);
            }
        });

        // The email is wrapped in <b> and substituted into the format string before HTML parsing,
        // so it shows in bold.
        successfulPaymentDescription.setText(fromHtml(String.format(getString(R.string.successful_payment_description), "<b>" + userEmail + "</b>")));
        reservationCode.setText(getString(R.string.reservation_code) + " " + reservationNumber);
        phoneNumber.setText(getString(R.string.mobile_phone_label) + " " + userPhone);
        price.setText(paidPrice);

        Cache.getDbClient().getPendingReservations();
        // The reservation is recorded as pending before the request is sent and leaves that state
        // only through the download path above. This line needs the departureItinerary extra,
        // whose station descriptions createReservation also reads.
        Cache.getDbClient().insertPendingReservation(reservationNumber, departureItinerary.getDepartureStationDescription(), departureItinerary.getArrivalStationDescription());
        Cache.getDbClient().getPendingReservations();

        Map<String, String> urlParams = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        urlParams.put("ReservationCode", reservationNumber);
        // The body is JSON built from the single ReservationCode entry. The reply array is read as
        // departure leg first, then return leg.
        String data = Utils.mapToJson(urlParams);
        JsonFetcher<RetrieveIssuedTicketsResponse[]> fetcher = new JsonFetcher<>(this, getString(R.string.retrieve_issued_tickets_key), RetrieveIssuedTicketsResponse[].class, false);
        fetcher.post(getString(R.string.retrieve_issued_tickets_url), data, headers);

        JsonBroadcaster<RetrieveIssuedTicketsResponse[]> broadcaster = new JsonBroadcaster<>();
        // The listener receives every reply posted under this key, which is why it checks the
        // reservation code first.
        broadcaster.subscribe(getString(R.string.retrieve_issued_tickets_key), retrieveIssuedTicketsListener);

        // Loading state: the loader is shown and the caret and my-tickets text are hidden until
        // the last download completes.
        loadingLayout.setVisibility(View.VISIBLE);
        carret.setVisibility(View.GONE);
        myTicketsDescription.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new broadcaster removes the same listener under the same key as in onCreate, so later
        // replies no longer reach this screen.
        JsonBroadcaster<RetrieveIssuedTicketsResponse[]> broadcaster = new JsonBroadcaster<>();
        broadcaster.unsubscribe(getString(R.string.retrieve_issued_tickets_key), retrieveIssuedTicketsListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.successful_ticket_payment_title));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
