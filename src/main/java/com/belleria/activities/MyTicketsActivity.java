/*
 * Shows the reservations stored in the database as a list and, on creation, completes any pending
 * reservations before rebuilding that list. For each pending row, onCreate posts a
 * retrieve-issued-tickets request under one shared key. The single listener turns each reply into
 * tickets, stores them and starts one image download per ticket. Each finished download raises its
 * entry's received count in pendingReservationMap, and at the total the reservation is built and
 * stored and its pending row deleted. Once only unanswered entries remain, the loading layer is
 * hidden and initializeList rebuilds the sorted list, where a long press enters a delete mode
 * confirmed through a dialog.
 */
package com.belleria.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.PendingReservation;
import com.belleria.models.Reponses.RetrieveIssuedTicketsResponse;
import com.belleria.models.Reservation;
import com.belleria.models.ReservationWrapper;
import com.belleria.models.Ticket;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.DeleteDialog;
import com.belleria.utils.MyTicketsAdapter;
import com.belleria.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Listener callbacks and download tasks share pendingReservationMap and unansweredReservations,
 * and either one may be the call that hides the loading layer and calls initializeList.
 */
public class MyTicketsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * With one column and every span size set to gridDefaultColumns, each item fills a full row.
     */
    private int gridColumns = 1;
    private int gridDefaultColumns = 1;
    private MyTicketsAdapter adapter;
    private List<Reservation> reservations;
    /**
     * Holds one entry per shown leg; initializeList clears and refills it and builds each new
     * adapter on it, so selections and deletions change this list and then notify the adapter.
     */
    private List<ReservationWrapper> wrappers = new ArrayList<>();
    private RelativeLayout loadingLayout;
    private TextView myTicketsEmptyMessage;
    private TextView deleteButton;
    /**
     * Keyed by reservation code and filled in onCreate; an entry leaves only when all its ticket
     * downloads have finished, so the size counts entries still in progress plus unanswered ones.
     */
    Map<String, PendingReservationWrapper> pendingReservationMap = new HashMap<>();
    // Pending entries whose fetch failed or brought no tickets: they stay in the map, and pending
    // in the database, and the list is rebuilt once no other entry is left.
    private int unansweredReservations = 0;
    /**
     * Replaced by each reply; since each reply gets a new list, a pending entry keeps its own list
     * even after later replies overwrite this field.
     */
    private ArrayList<RetrieveIssuedTicketsResponse> retrieveIssuedTicketsResponse;
    private JsonResponseListener retrieveIssuedTicketsListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {
            if (status == Constants.DataStatus.ONLINE) {
                // The payload arrives as an array. It is copied into a mutable list, which the
                // pending entry keeps for createReservation.
                retrieveIssuedTicketsResponse = new ArrayList<>(Arrays.asList((RetrieveIssuedTicketsResponse[]) response.getResponse()));

                // An empty response names no reservation, and one with no tickets starts no
                // download, so neither can complete its pending entry: each counts as unanswered.
                // A reply for a code that isn't pending here is a success screen's, and is left to
                // it.
                boolean unanswered = retrieveIssuedTicketsResponse.size() == 0;
                // The pending entry is chosen by the reservation code of the reply's first
                // element.
                if (retrieveIssuedTicketsResponse.size() > 0 && pendingReservationMap.containsKey(retrieveIssuedTicketsResponse.get(0).getReservationCode())) {
                    PendingReservationWrapper pendingReservationWrapper = pendingReservationMap.get(retrieveIssuedTicketsResponse.get(0).getReservationCode());

                    // createTickets also starts one image download per ticket, before the total
                    // below is set; onPostExecute compares against this total, which starts at 0,
                    // so it has to be in place before the first download reports back. Example: 2
                    // passenger tickets and 1 vehicle ticket give a total of 3.
                    List<Ticket> tickets = createTickets(retrieveIssuedTicketsResponse);
                    pendingReservationWrapper.setTotalTickets(tickets.size());
                    pendingReservationWrapper.setRetrieveIssuedTicketsResponse(retrieveIssuedTicketsResponse);

                    for (Ticket ticket :
                            tickets) {
                        // Ticket rows are stored now, before their images exist; the image field
                        // holds the ticket number, which is also the image file name without .jpg.
                        Cache.getDbClient().insertTicket(ticket);
                    }
                    unanswered = tickets.size() == 0;
                }
                if (unanswered) {
                    unansweredReservations++;
                    // Example: with 3 pending entries and 1 unanswered, map size 3 > 1 keeps the
                    // loading layer, and the list is rebuilt here only if the other 2 have already
                    // left the map; otherwise the last download's onPostExecute does it.
                    if (pendingReservationMap.size() <= unansweredReservations) {
                        loadingLayout.setVisibility(View.GONE);
                        initializeList();
                    }
                }
            }
            else {
                // On any non-online status, the loading state is dropped and the list is rebuilt
                // from what is already stored; the failed entry counts as unanswered.
                unansweredReservations++;
                loadingLayout.setVisibility(View.GONE);
                showGeneralErrorDialog(false);
                initializeList();
            }

        }
    };

    /**
     * Renders an epoch-millisecond value as dd/MM/yyyy for the calendar day in Europe/Athens: the
     * day is printed as yyyy-MM-dd in that zone, then reparsed as a Joda LocalDate and printed in
     * the new pattern. A value at 23:30 UTC comes out as the following day, since Athens is two or
     * three hours ahead of UTC. Any exception yields null.
     */
    private String getFormattedDate(long milliseconds) {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
            String sDateOnly = sdf.format(new Date(milliseconds));

            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate sDate = fmt.parseLocalDate(sDateOnly);
            fmt = DateTimeFormat.forPattern("dd/MM/yyyy");
            return sDate.toString(fmt);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds the stored reservation from a reply list: element 0 gives the outbound leg, the code
     * and the passenger and vehicle counts, and element 1, if present, gives the return leg. Ports
     * come from the pending row, as the reply isn't used for them. Dates pass through
     * getFormattedDate, so they are in the dd/MM/yyyy form that initializeWrappers and
     * sortWrappers parse.
     */
    private Reservation createReservation(ArrayList<RetrieveIssuedTicketsResponse> retrieveIssuedTicketsResponse, String departurePort, String destinationPort) {
        Reservation reservation = new Reservation();
        RetrieveIssuedTicketsResponse firstTicketResponse = retrieveIssuedTicketsResponse.get(0);

        reservation.setDeparturePort(departurePort);
        reservation.setDestinationPort(destinationPort);
        reservation.setReservationCode(firstTicketResponse.getReservationCode());

        if (firstTicketResponse.getPassengerTickets() != null) {
            reservation.setPassengersNumber(firstTicketResponse.getPassengerTickets().size());
        }

        if (firstTicketResponse.getVehicleTickets() != null) {
            reservation.setVehiclesNumber(firstTicketResponse.getVehicleTickets().size());
        }

        // The trimmed time is later joined to the date and parsed with HH:mm when sorting.
        reservation.setDepartureTime(firstTicketResponse.getDepartureTime().trim());
        // strip the text around the milliseconds value of the date
        String sTime = firstTicketResponse.getDepartureDate().substring(6, firstTicketResponse.getDepartureDate().length() - 7);
        // The kept text must be digits only, or parseLong throws NumberFormatException inside the
        // download callback. Example: from a 26-character value, characters 6 to 18, 13 in all,
        // are kept.
        reservation.setDepartureDate(getFormattedDate(Long.parseLong(sTime)));

        // Only the first two elements are read; a second one marks the reservation as a return
        // trip.
        if (retrieveIssuedTicketsResponse.size() > 1) {
            RetrieveIssuedTicketsResponse returnFirstTicketResponse = retrieveIssuedTicketsResponse.get(1);

            reservation.setReturnTime(returnFirstTicketResponse.getDepartureTime().trim());
            sTime = returnFirstTicketResponse.getDepartureDate().substring(6, returnFirstTicketResponse.getDepartureDate().length() - 7);
            reservation.setReturnDate(getFormattedDate(Long.parseLong(sTime)));
            reservation.setReturn(true);
        }
        else {
            reservation.setReturn(false);
        }

        return reservation;

    }

    /**
     * Makes one Ticket per passenger and vehicle ticket of the first two reply elements, flagging
     * those of element 1 as return, and starts an image download for each, so the list size equals
     * the number of downloads started. Missing lists add nothing; with none present the result is
     * empty and the listener counts the entry as unanswered. Example: outbound 2 passengers and 1
     * vehicle plus return 2 passengers give 5 tickets.
     */
    private List<Ticket> createTickets(ArrayList<RetrieveIssuedTicketsResponse> retrieveIssuedTicketsResponse) {
        RetrieveIssuedTicketsResponse firstTicketResponse = retrieveIssuedTicketsResponse.get(0);
        List<Ticket> tickets = new ArrayList<>();

        if (firstTicketResponse.getPassengerTickets() != null) {
            for (RetrieveIssuedTicketsResponse.PassengerTicket ticket : firstTicketResponse.getPassengerTickets()) {
                Ticket newTicket = new Ticket();
                newTicket.setReservationCode(firstTicketResponse.getReservationCode());
                newTicket.setReturn(false);

                String sTicketNumber = ticket.getTicketNo();
                // The download gets this leg's response, whose reservation code picks the pending
                // entry to update when it finishes.
                downloadAndSaveTicket(sTicketNumber, firstTicketResponse);
                newTicket.setTicketImage(sTicketNumber);
                newTicket.setTicketNumber(ticket.getTicketNo());
                tickets.add(newTicket);
            }
        }

        if (firstTicketResponse.getVehicleTickets() != null) {
            for (RetrieveIssuedTicketsResponse.VehicleTicket ticket : firstTicketResponse.getVehicleTickets()) {
                Ticket newTicket = new Ticket();
                newTicket.setReservationCode(firstTicketResponse.getReservationCode());
                newTicket.setReturn(false);

                String sTicketNumber = ticket.getTicketNo();
                downloadAndSaveTicket(sTicketNumber, firstTicketResponse);
                newTicket.setTicketImage(sTicketNumber);
                newTicket.setTicketNumber(ticket.getTicketNo());
                tickets.add(newTicket);
            }
        }

        if (retrieveIssuedTicketsResponse.size() > 1) {

            RetrieveIssuedTicketsResponse returnFirstTicketResponse = retrieveIssuedTicketsResponse.get(1);

            if (returnFirstTicketResponse.getPassengerTickets() != null) {
                for (RetrieveIssuedTicketsResponse.PassengerTicket ticket : returnFirstTicketResponse.getPassengerTickets()) {
                    Ticket newTicket = new Ticket();
                    // Return tickets take their code from element 1, and their downloads look up
                    // the pending entry by that code.
                    newTicket.setReservationCode(returnFirstTicketResponse.getReservationCode());
                    newTicket.setReturn(true);

                    String sTicketNumber = ticket.getTicketNo();
                    downloadAndSaveTicket(sTicketNumber, returnFirstTicketResponse);
                    newTicket.setTicketImage(sTicketNumber);
                    newTicket.setTicketNumber(ticket.getTicketNo());
                    tickets.add(newTicket);
                }
            }

            if (returnFirstTicketResponse.getVehicleTickets() != null) {
                for (RetrieveIssuedTicketsResponse.VehicleTicket ticket : returnFirstTicketResponse.getVehicleTickets()) {
                    Ticket newTicket = new Ticket();
                    newTicket.setReservationCode(returnFirstTicketResponse.getReservationCode());
                    newTicket.setReturn(true);

                    String sTicketNumber = ticket.getTicketNo();
                    downloadAndSaveTicket(sTicketNumber, returnFirstTicketResponse);
                    newTicket.setTicketImage(sTicketNumber);
                    newTicket.setTicketNumber(ticket.getTicketNo());
                    tickets.add(newTicket);
                }
            }

        }

        return tickets;

    }

    /**
     * Fetches one ticket image in an AsyncTask: doInBackground posts the ticket number and the
     * locale as form fields, decodes the body as a bitmap and saves it with saveTicketPicture;
     * onPostExecute then counts the ticket against its pending entry.
     */
    private void downloadAndSaveTicket(String sTicketNumber, RetrieveIssuedTicketsResponse response) {
        AsyncTask<Object, Object, Bitmap> asyncTask = new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... parameters) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(getString(R.string.get_ticket_image_url));

                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<>(1);

                    nameValuePairs.add(new BasicNameValuePair("ticketNumber", sTicketNumber));
                    nameValuePairs.add(new BasicNameValuePair("language", getString(R.string.locale_full)));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse getResponse = httpClient.execute(httpPost);

                    final HttpEntity getResponseEntity = getResponse.getEntity();

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // The whole body is read into memory first; BitmapFactory returns null when
                    // the bytes can't be decoded.
                    getResponseEntity.writeTo(outputStream);
                    byte[] bitmapArray = outputStream.toByteArray();
                    Bitmap bitMap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    Log.d("", "");
                    saveTicketPicture(sTicketNumber, bitMap);

                    return bitMap;
                }
                catch (ClientProtocolException e) {
                }
                catch (IOException e) {
                }
                finally {
                    // Each task makes its own client, so its connection manager is shut down after
                    // every request, whether or not the request failed.
                    httpClient.getConnectionManager().shutdown();
                }

                // Reached only after a ClientProtocolException or IOException; the ticket still
                // counts as received in onPostExecute.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread after the background work, whether or not the image
                // arrived, so a failed download still moves its entry toward completion.
                super.onPostExecute(bitmap);

                String sReservationCode = response.getReservationCode();

                PendingReservationWrapper pendingReservationWrapper = pendingReservationMap.get(sReservationCode);

                // Null when no entry has this code, for instance after the entry was removed; such
                // a download changes nothing.
                if (pendingReservationWrapper != null) {
                    pendingReservationWrapper.setReceivedTickets(pendingReservationWrapper.getReceivedTickets() + 1);

                    // The entry leaves the map once the received count reaches the total. That
                    // total is set in the response listener from the number of tickets created.
                    // Its reservation is then built from its own response and ports.
                    if (pendingReservationWrapper.getReceivedTickets() >= pendingReservationWrapper.getTotalTickets()) {
                        // Removed before the check below so that this entry no longer counts
                        // toward the map size.
                        pendingReservationMap.remove(sReservationCode);
                        // create reservation
                        Reservation reservation = createReservation(pendingReservationWrapper.getRetrieveIssuedTicketsResponse(), pendingReservationWrapper.getPendingReservation().getDeparturePort(), pendingReservationWrapper.getPendingReservation().getDestinationPort());
                        // insert reservation in database
                        long lResult = Cache.getDbClient().insertReservation(reservation);
                        // delete pending reservation from the database
                        if (lResult != -1) {
                            // When insertReservation returns -1 the pending row stays, so the next
                            // onCreate requests it again.
                            Cache.getDbClient().deletePendingReservation(reservation.getReservationCode());
                        }
                    }

                    // The list is rebuilt once every pending reservation has finished or is
                    // unanswered.
                    if (pendingReservationMap.size() <= unansweredReservations) {
                        loadingLayout.setVisibility(View.GONE);
                        initializeList();
                    }
                }
            }
        };

        // execute() runs AsyncTasks one after another on a single background thread, so a
        // reservation's images download in turn.
        asyncTask.execute();

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to <ticket number>.jpg in the app-private ticket
     * directory. deleteSelectedTickets removes files by this same path. An error, such as a
     * reply that decoded to no bitmap, is logged.
     */
    public void saveTicketPicture(String sTicketNumber, Bitmap bitMap) {
        File directory = this.getDir(getString(R.string.ticket_image_dir), Context.MODE_PRIVATE);
        File myPath = new File(directory, sTicketNumber + ".jpg");

        // try-with-resources closes the stream even when compress fails; the file itself is
        // created before compress runs.
        try (FileOutputStream fos = new FileOutputStream(myPath)) {
            bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            Log.e("MyTicketsActivity", "Ticket image " + sTicketNumber + " not saved", e);
        }
    }

    private String getTodayDateFormatted() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1; day and month aren't zero-padded, and the
        // result is only parsed back with the dd/MM/yyyy pattern in initializeWrappers.
        return today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
    }

    /**
     * Appends one wrapper per stored reservation and marks it active unless its date is before
     * today; it doesn't clear wrappers, so initializeList clears first. A return reservation
     * contributes only its return-leg wrapper, judged by the return date, and its outbound wrapper
     * is built but not added. Positions count every wrapper built, so a return reservation
     * advances the counter by two.
     */
    private void initializeWrappers() {
        int iCounter = 0;
        reservations = Cache.getDbClient().getReservations();

        for (Reservation reservation : reservations) {
            ReservationWrapper wrapper = new ReservationWrapper();
            wrapper.setReservation(reservation);
            wrapper.setPosition(iCounter++);
            wrapper.setReturn(false);

            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
            String sTodayFormatted = getTodayDateFormatted();
            // Dates stored by createReservation match this pattern; a date in another format makes
            // parseLocalDate throw IllegalArgumentException.
            LocalDate departureDate = dateTimeFormatter.parseLocalDate(reservation.getDepartureDate());
            LocalDate today = dateTimeFormatter.parseLocalDate(sTodayFormatted);

            // A leg departing today stays active, since isBefore is strict; only earlier days are
            // expired.
            if (departureDate.isBefore(today)) {
                wrapper.setActive(false);
            }
            else {
                wrapper.setActive(true);
            }

            if (reservation.isReturn()) {
                ReservationWrapper returnWrapper = new ReservationWrapper();
                returnWrapper.setReservation(reservation);
                returnWrapper.setPosition(iCounter++);
                returnWrapper.setReturn(true);

                LocalDate returnDate = dateTimeFormatter.parseLocalDate(reservation.getReturnDate());

                if (returnDate.isBefore(today)) {
                    returnWrapper.setActive(false);
                }
                else {
                    returnWrapper.setActive(true);
                }

                wrappers.add(returnWrapper);
            }
            else {
                wrappers.add(wrapper);
            }
        }
    }

    /**
     * Puts active wrappers first, with the soonest leg date and time first, then expired ones with
     * the most recent first. Example: active legs at 10:00 and 08:00 tomorrow come out as 08:00
     * then 10:00, and expired legs from yesterday and the day before come out as yesterday then
     * the day before.
     */
    private void sortWrappers() {
        List<ReservationWrapper> expiredReservationWrappers = new ArrayList<>();

        for (ReservationWrapper reservationWrapper : wrappers) {
            if (!reservationWrapper.isActive()) {
                expiredReservationWrappers.add(reservationWrapper);
            }
        }

        // Expired wrappers are taken out so the two groups are sorted apart and joined at the end.
        wrappers.removeAll(expiredReservationWrappers);

        Collections.sort(wrappers, new Comparator<ReservationWrapper>() {
            @Override
            public int compare(ReservationWrapper myTicketItem1, ReservationWrapper myTicketItem2) {
                // Each wrapper is keyed by the date and time of the leg it shows, joined with a
                // space to fit dd/MM/yyyy HH:mm; a time in any other form makes the parse throw
                // during the sort.
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");
                LocalDateTime myTicketItem1Date, myTicketItem2Date;

                if (myTicketItem1.isReturn()) {
                    // inbound trip
                    myTicketItem1Date = dateTimeFormatter.parseLocalDateTime(myTicketItem1.getReservation().getReturnDate() + " " + myTicketItem1.getReservation().getReturnTime());
                }
                else {
                    // outbound trip
                    myTicketItem1Date = dateTimeFormatter.parseLocalDateTime(myTicketItem1.getReservation().getDepartureDate() + " " + myTicketItem1.getReservation().getDepartureTime());
                }

                if (myTicketItem2.isReturn()) {
                    myTicketItem2Date = dateTimeFormatter.parseLocalDateTime(myTicketItem2.getReservation().getReturnDate() + " " + myTicketItem2.getReservation().getReturnTime());
                }
                else {
                    myTicketItem2Date = dateTimeFormatter.parseLocalDateTime(myTicketItem2.getReservation().getDepartureDate() + " " + myTicketItem2.getReservation().getDepartureTime());
                }

                return myTicketItem1Date.compareTo(myTicketItem2Date);
            }
        });

        Collections.sort(expiredReservationWrappers, new Comparator<ReservationWrapper>() {
            @Override
            public int compare(ReservationWrapper myTicketItem1, ReservationWrapper myTicketItem2) {
                DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");
                LocalDateTime myTicketItem1Date, myTicketItem2Date;

                if (myTicketItem1.isReturn()) {
                    // inbound trip
                    myTicketItem1Date = dateTimeFormatter.parseLocalDateTime(myTicketItem1.getReservation().getReturnDate() + " " + myTicketItem1.getReservation().getReturnTime());
                }
                else {
                    // outbound trip
                    myTicketItem1Date = dateTimeFormatter.parseLocalDateTime(myTicketItem1.getReservation().getDepartureDate() + " " + myTicketItem1.getReservation().getDepartureTime());
                }

                if (myTicketItem2.isReturn()) {
                    myTicketItem2Date = dateTimeFormatter.parseLocalDateTime(myTicketItem2.getReservation().getReturnDate() + " " + myTicketItem2.getReservation().getReturnTime());
                }
                else {
                    myTicketItem2Date = dateTimeFormatter.parseLocalDateTime(myTicketItem2.getReservation().getDepartureDate() + " " + myTicketItem2.getReservation().getDepartureTime());
                }

                // The arguments are reversed against the comparator above, which gives descending
                // order.
                return myTicketItem2Date.compareTo(myTicketItem1Date);
            }
        });

        wrappers.addAll(expiredReservationWrappers);

    }

    /**
     * In delete mode, back only leaves that mode and clears every selection; otherwise the screen
     * closes and HomeActivity is started with FLAG_ACTIVITY_CLEAR_TOP, which brings an existing
     * instance to the top by clearing the activities above it.
     */
    @Override
    public void onBackPressed() {
        if (isUserDeleting) {
            isUserDeleting = false;
            adapter.setUserDeleting(false);
            for (ReservationWrapper wrapper : wrappers) {
                wrapper.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            deleteButton.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
            Intent intent = new Intent(MyTicketsActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Set by a long press on an item and cleared by back or by confirming a deletion; while true,
     * taps toggle selection instead of opening a ticket.
     */
    private boolean isUserDeleting = false;

    /**
     * For each ticket, the image file named after its number is removed only when the database
     * reports a deleted row; the result of File.delete isn't checked.
     */
    private void deleteSelectedTickets(List<Ticket> tickets) {
        for (Ticket ticket : tickets) {
            if (Cache.getDbClient().deleteTicket(ticket.getTicketNumber()) != 0) {
                File directory = this.getDir(getString(R.string.ticket_image_dir), Context.MODE_PRIVATE);
                File ticketPath = new File(directory, ticket.getTicketNumber() + ".jpg");

                ticketPath.delete();
            }
        }
    }

    /**
     * Walks wrappers with an Iterator so selected ones can be removed during the loop, and a
     * wrapper stays listed when deleteReservation reports no row deleted. The reservation row is
     * deleted using the reservation's return-trip flag, while its tickets are looked up by the leg
     * the wrapper shows. The empty message is updated after each selected wrapper.
     */
    private void deleteSelectedReservations() {
        // delete chosen tickets
        Iterator<ReservationWrapper> iterator = wrappers.iterator();

        while (iterator.hasNext()) {
            ReservationWrapper wrapper = iterator.next();

            if (wrapper.isSelected()) {
                // first, delete the reservation from the database and then from the wrapper list & adapter
                if (Cache.getDbClient().deleteReservation(wrapper.getReservation().getReservationCode(), wrapper.getReservation().isReturn()) != 0) {
                    // delete tickets from the database
                    String sReservationCode = wrapper.getReservation().getReservationCode();
                    List<Ticket> tickets = Cache.getDbClient().getTickets(sReservationCode, wrapper.isReturn());
                    deleteSelectedTickets(tickets);

                    // delete from wrapper list
                    iterator.remove();

                    // refresh adapter
                    adapter.notifyDataSetChanged();
                }

                if (wrappers != null && wrappers.size() == 0) {
                    myTicketsEmptyMessage.setVisibility(View.VISIBLE);
                }
                else {
                    myTicketsEmptyMessage.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.sentFirebaseScreenEvent(getString(R.string.my_tickets_activity_event));
        setContentView(R.layout.activity_my_tickets);

        // construct the activity
        recyclerView = findViewById(R.id.recycler_view);
        myTicketsEmptyMessage = findViewById(R.id.my_tickets_empty_message);
        loadingLayout = findViewById(R.id.loading_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        deleteButton = toolbar.findViewById(R.id.delete_button);
        // The click only asks for confirmation; nothing is deleted until the dialog's positive
        // button is pressed.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteDialog deleteDialog = new DeleteDialog();
                deleteDialog.setDialogListener(new DeleteDialog.DialogListener() {
                    @Override
                    public void onPositiveButtonClicked() {
                        deleteSelectedReservations();

                        MyTicketsActivity.this.isUserDeleting = false;
                        adapter.setUserDeleting(isUserDeleting);

                        // Re-sorting after removal keeps active items ahead of expired ones before
                        // the adapter redraws.
                        sortWrappers();
                        adapter.notifyDataSetChanged();
                        deleteButton.setVisibility(View.GONE);
                    }
                });

                deleteDialog.setMessage(getString(R.string.delete_reservation_confirmation_message));
                deleteDialog.show(MyTicketsActivity.this.getFragmentManager().beginTransaction(), "deleteReservationConfirmationDialog");
            }
        });

        // Pending rows are deleted once their tickets and reservation are stored, so any rows left
        // here are fetched again.
        List<PendingReservation> pendingReservations = Cache.getDbClient().getPendingReservations();

        if (pendingReservations != null && pendingReservations.size() != 0) {
            // initialize tickets list
            initializeList();
            loadingLayout.setVisibility(View.VISIBLE);

            for (PendingReservation pendingReservation :
                    pendingReservations) {
                PendingReservationWrapper pendingReservationWrapper = new PendingReservationWrapper();
                pendingReservationWrapper.setPendingReservation(pendingReservation);
                // A repeated reservation code replaces the earlier entry while a request is still
                // posted for each row, so the map can be smaller than the number of replies.
                pendingReservationMap.put(pendingReservation.getReservationCode(), pendingReservationWrapper);

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");

                Map<String, String> jsonParams = new HashMap<>();
                jsonParams.put("ReservationCode", pendingReservation.getReservationCode());

                String sJson = Utils.mapToJson(jsonParams);

                // Every fetcher posts under the same key, so replies are told apart by the
                // reservation code inside them rather than by key.
                JsonFetcher jsonFetcher = new JsonFetcher<>(this, getString(R.string.retrieve_issued_tickets_key), RetrieveIssuedTicketsResponse[].class, false);
                jsonFetcher.post(getString(R.string.retrieve_issued_tickets_url), sJson, headers);
            }

            // One listener, subscribed once, takes every pending reservation's reply under the
            // shared key.
            new JsonBroadcaster<RetrieveIssuedTicketsResponse[]>().subscribe(getString(R.string.retrieve_issued_tickets_key), retrieveIssuedTicketsListener);

        }
        else {
            initializeList();
            loadingLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        JsonBroadcaster<RetrieveIssuedTicketsResponse[]> jsonBroadcaster = new JsonBroadcaster<>();
        jsonBroadcaster.unsubscribe(getString(R.string.retrieve_issued_tickets_key), retrieveIssuedTicketsListener);

    }

    /**
     * Rebuilds the list from the database: wrappers are cleared, refilled and sorted, and a new
     * layout manager and adapter are set each time. It is called from onCreate and from the fetch
     * and download callbacks, so it can run several times.
     */
    private void initializeList() {
        wrappers.clear();
        initializeWrappers();
        sortWrappers();

        if (wrappers != null && wrappers.size() == 0) {
            myTicketsEmptyMessage.setVisibility(View.VISIBLE);
        }
        else {
            myTicketsEmptyMessage.setVisibility(View.GONE);
        }

        recyclerView.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(MyTicketsActivity.this, gridColumns);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridDefaultColumns;
            }
        });


        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new MyTicketsAdapter(MyTicketsActivity.this, wrappers);
        adapter.setActionListener(new MyTicketsAdapter.ItemActionListener() {
            @Override
            public void onItemLongPress(ReservationWrapper item, int position) {
                // A long press starts delete mode with the pressed item already selected and shows
                // the delete button.
                MyTicketsActivity.this.isUserDeleting = true;
                adapter.setUserDeleting(isUserDeleting);

                wrappers.get(position).setSelected(true);

                adapter.notifyDataSetChanged();
                deleteButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItemSelected(ReservationWrapper item, int position) {
                if (isUserDeleting) {
                    // In delete mode a tap flips the item's selection.
                    if (wrappers.get(position).isSelected()) {
                        wrappers.get(position).setSelected(false);
                    }
                    else {
                        wrappers.get(position).setSelected(true);
                    }

                    adapter.notifyDataSetChanged();
                }
                else {
                    // start new activity showing the selected ticket
                    Intent ticketViewIntent = new Intent(MyTicketsActivity.this, TicketViewActivity.class);
                    // TicketViewActivity gets the reservation code and the leg the item shows,
                    // under the extras reservation and isReturn.
                    ticketViewIntent.putExtra("reservation", item.getReservation().getReservationCode());
                    ticketViewIntent.putExtra("isReturn", item.isReturn());
                    startActivity(ticketViewIntent);
                }
            }

            @Override
            public void onItemDelete(Reservation item, int position) {

            }
        });
        recyclerView.setAdapter(adapter);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.my_tickets_screen_title));
    }

    /**
     * Tracks one pending reservation's progress. The listener sets the ticket total and the reply
     * list, and each finished download raises the received count. Once received reaches the total,
     * onPostExecute builds and stores the reservation from the reply list and the pending row's
     * ports.
     */
    public class PendingReservationWrapper {
        public PendingReservation getPendingReservation() {
            return pendingReservation;
        }

        public void setPendingReservation(PendingReservation pendingReservation) {
            this.pendingReservation = pendingReservation;
        }

        public int getTotalTickets() {
            return totalTickets;
        }

        public void setTotalTickets(int totalTickets) {
            this.totalTickets = totalTickets;
        }

        public int getReceivedTickets() {
            return receivedTickets;
        }

        public void setReceivedTickets(int receivedTickets) {
            this.receivedTickets = receivedTickets;
        }

        public ArrayList<RetrieveIssuedTicketsResponse> getRetrieveIssuedTicketsResponse() {
            return retrieveIssuedTicketsResponse;
        }

        public void setRetrieveIssuedTicketsResponse(ArrayList<RetrieveIssuedTicketsResponse> retrieveIssuedTicketsResponse) {
            this.retrieveIssuedTicketsResponse = retrieveIssuedTicketsResponse;
        }

        /**
         * Stays 0 until the listener sets it, so any received count already meets it.
         */
        private int totalTickets;
        private int receivedTickets = 0;
        private PendingReservation pendingReservation;
        private ArrayList<RetrieveIssuedTicketsResponse> retrieveIssuedTicketsResponse;
    }
}
