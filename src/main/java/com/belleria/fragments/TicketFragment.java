/*
 * Displays one saved ticket image for a reservation. newInstance stores a position, a reservation
 * id and whether the return leg is meant. onActivityCreated loads that reservation's tickets for
 * the leg from the cached database client, takes the ticket at the position and reads a JPEG named
 * after its ticket number from the app's private ticket image directory. With no tickets, the
 * image view stays empty.
 */
package com.belleria.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belleria.R;
import com.belleria.models.Ticket;
import com.belleria.utils.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class TicketFragment extends Fragment {

    private static final String TAG = TicketFragment.class.getSimpleName();
    private View rootView;
    private FragmentActivity parentActivity;
    private ImageView ticketImage;
    private TextView emptyMessageView;
    private int position;
    private String reservation;
    private List<Ticket> tickets;
    private String ticketImageName;
    /**
     * Chooses between the outbound and the return tickets when querying the database.
     */
    private boolean isReturn;

    public TicketFragment() {
    }

    public static TicketFragment newInstance(int position, String reservation, boolean isReturn) {

        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();

        args.putInt("position", position);
        args.putString("reservation", reservation);
        args.putBoolean("isReturn", isReturn);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_ticket, container, false);

        ticketImage = rootView.findViewById(R.id.ticket_image);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        parentActivity = getActivity();

        position = getArguments().getInt("position");
        reservation = getArguments().getString("reservation");
        isReturn = getArguments().getBoolean("isReturn");

        tickets = Cache.getDbClient().getTickets(reservation, isReturn);

        if(tickets != null && tickets.size() > 0) {

            // The position indexes the list returned for this reservation and leg, so it must be
            // below the list's size; position 2 with two tickets throws.
            ticketImageName = tickets.get(position).getTicketNumber();

            // getDir creates the directory when it is absent, so a missing directory just leads to
            // a missing file below.
            ContextWrapper cw = new ContextWrapper(parentActivity);
            // private app directory holding the saved ticket images
            File directory = cw.getDir(getString(R.string.ticket_image_dir), Context.MODE_PRIVATE);

            loadImageFromStorage(directory.getAbsolutePath());
        }
    }

    /**
     * A missing file only prints a stack trace and leaves the image view empty.
     */
    private void loadImageFromStorage(String path) {

        try {
            // The file name is the ticket number plus .jpg; for example, ticket number 123 reads
            // 123.jpg.
            File f = new File(path, ticketImageName + ".jpg");
            Log.d(TAG, f.getAbsolutePath());
            FileInputStream stream = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(stream);
            stream.close();
            // decodeStream returns null for data it cannot decode, which clears the image view.
            ticketImage.setImageBitmap(b);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }
}
