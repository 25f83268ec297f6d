/*
 * Shows a cancelable dialog holding a CalendarPickerView in which the user selects a range of
 * dates between today and ten years from now, with today selected at the start.
 */
package com.belleria.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.belleria.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MultiSelectDatePickerDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.multi_select_date_picker_dialog, container);

        // Calendar.getInstance() returns the current time, so the upper bound is the same moment
        // ten years later.
        Calendar tenYearsAhead = Calendar.getInstance();
        tenYearsAhead.add(Calendar.YEAR, 10);

        CalendarPickerView calendarView = rootView.findViewById(R.id.calendar_view);

        Date today = new Date();

        // The calendar uses the el-GR locale for its month and day names, and RANGE mode selects a
        // span of consecutive dates instead of single days.
        calendarView.init(today, tenYearsAhead.getTime(), new Locale("el", "GR"))
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDate(today);

        calendarView.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {
                Toast.makeText(getContext(), "Test", Toast.LENGTH_SHORT).show();
            }
        });

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Toast.makeText(getContext(), "Selected Date " + date, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDateUnselected(Date date) {
                Toast.makeText(getContext(), "onDateUnselected", Toast.LENGTH_SHORT).show();
            }
        });

        // Asks for a window without a title bar before returning the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Setting the dialog as cancelable lets the back button dismiss it.
        setCancelable(true);
        return super.onCreateDialog(savedInstanceState);
    }
}
