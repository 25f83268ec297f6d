/*
 * Lets the user adjust a passenger count and a vehicle count with plus and minus buttons in a
 * dialog without a title, then reports both to a listener on save. The caller seeds the counts
 * with setPassengers and setVehicles. Those values are shown when onCreateView builds the view,
 * and the setters also update a view that already exists. Each button reads the number currently
 * shown, steps it by one and keeps it only if it stays in range: 1 to 9 passengers, 0 to 2
 * vehicles.
 */
package com.belleria.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belleria.R;

public class ChangePassengerVehiclesDialog extends DialogFragment {
    /**
     * A passenger count left at 0 is shown as 0. Minus then does nothing and plus gives 1.
     */
    private int passengers;
    private int vehicles;

    private TextView cancel;
    private TextView save;
    private ImageView passengersMinusButton;
    private TextView passengersView;
    private ImageView passengersPlusButton;
    private ImageView vehiclesMinusButton;
    private TextView vehiclesView;
    private ImageView vehiclesPlusButton;

    private ChangePassengerVehicleListener listener;

    public interface ChangePassengerVehicleListener {
        void onSave(int passengers, int vehicles);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_passenger_vehicles, container);

        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);
        passengersMinusButton = view.findViewById(R.id.passengers_minus_button);
        passengersView = view.findViewById(R.id.passengers);
        passengersPlusButton = view.findViewById(R.id.passengers_plus_button);
        vehiclesMinusButton = view.findViewById(R.id.vehicles_minus_button);
        vehiclesView = view.findViewById(R.id.vehicles);
        vehiclesPlusButton = view.findViewById(R.id.vehicles_plus_button);

        passengersView.setText("" + passengers);
        vehiclesView.setText("" + vehicles);

        passengersMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The shown text always mirrors passengers, so parsing it gives the current count.
                // From 1, minus gives 0, which fails the check and leaves both unchanged.
                int newValue = Integer.parseInt(passengersView.getText().toString())-1;
                if (newValue >= 1) {
                    passengers = newValue;
                    passengersView.setText(""+passengers);
                }
            }
        });

        passengersPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                int newValue = Integer.parseInt(passengersView.getText().toString())+1;
                // From 9, plus gives 10, which is rejected.
                if (newValue <= 9) {
                    passengers = newValue;
                    passengersView.setText(""+passengers);
                }
            }
        });

        vehiclesMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                int newValue = Integer.parseInt(vehiclesView.getText().toString())-1;
                // Vehicles may drop to 0, unlike passengers.
                if (newValue >= 0) {
                    vehicles = newValue;
                    vehiclesView.setText(""+vehicles);
                }
            }
        });

        vehiclesPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                int newValue = Integer.parseInt(vehiclesView.getText().toString())+1;
                if (newValue <= 2) {
                    vehicles = newValue;
                    vehiclesView.setText(""+vehicles);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses. Changes made with the buttons stay in the fields and are
                // returned by the getters, but the listener is not called.
                getDialog().dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, save acts like cancel.
                if (listener != null) {
                    listener.onSave(passengers, vehicles);
                }

                getDialog().dismiss();
            }
        });

        // Requested before the dialog's content is set, as requestFeature demands.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Lets back press and outside touches dismiss the dialog without calling the listener.
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }

    public int getPassengers() {
        return passengers;
    }

    public void setPassengers(int passengersNo) {
        passengers = passengersNo;
        // Before onCreateView the view is null, and the value is shown once the view is built.
        if (passengersView != null) {
            passengersView.setText("" + passengers);
        }
    }

    public int getVehicles() {
        return vehicles;
    }

    public void setVehicles(int vehiclesNo) {
        vehicles = vehiclesNo;
        if (vehiclesView != null) {
            vehiclesView.setText("" + vehicles);
        }
    }

    public void setListener(ChangePassengerVehicleListener listener) {
        this.listener = listener;
    }
}
