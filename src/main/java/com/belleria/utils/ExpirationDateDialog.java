/*
 * Shows a dialog with two number-picker wheels for choosing an expiration month and year from
 * caller-supplied string arrays, and reports the choice through ExpirationDateListener when OK is
 * tapped. The caller sets the value arrays, an optional preselected month and year, and the
 * listener before the dialog shows, because onCreateView reads the arrays to configure the wheels.
 * Turning a wheel updates selectedMonth or selectedYear, and OK passes these to the listener
 * before dismissing, while Cancel only dismisses. The arrays and selections go into the saved
 * state and are read back in onCreateDialog, which runs before onCreateView.
 */
package com.belleria.utils;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.belleria.R;

import java.lang.reflect.Field;

public class ExpirationDateDialog extends DialogFragment {
    private NumberPicker month;
    private NumberPicker year;
    private String[] monthValues;
    private String[] yearValues;
    private TextView cancel;
    private TextView ok;

    private String selectedMonth;
    private String selectedYear;
    private ExpirationDateListener listener;

    public ExpirationDateDialog() { }

    // Recolours the picker's selection divider through its private field
    private void setDividerColor(NumberPicker picker, int color) {
        // Scans NumberPicker's own declared fields for the divider drawable by name; if no field
        // matches, the loop ends and the picker keeps its default divider.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    // Any failure while setting the field is printed, and the picker stays usable
                    // with its original divider.
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Linear search that returns the index of the first entry equal to selectedValue, or -1 when
     * the array is null, empty or has no match; with values {"A","B","C"}, "B" gives 1.
     */
    private int findMonth(String selectedValue) {
        if(monthValues != null && monthValues.length > 0) {
            for(int i=0; i<monthValues.length; i++) {
                if(monthValues[i].equals(selectedValue)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private int findYear(String selectedValue) {
        if(yearValues != null && yearValues.length > 0) {
            for(int i=0; i<yearValues.length; i++) {
                if(yearValues[i].equals(selectedValue)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_number_picker, container);

        month = rootView.findViewById(R.id.month);
        year = rootView.findViewById(R.id.year);
        cancel = rootView.findViewById(R.id.cancel);
        ok = rootView.findViewById(R.id.ok);

        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is passed on only when it is non-null; after onCreateView both hold a
                // default, and the month is reported before the year.
                if(listener != null) {
                    if(selectedMonth != null) {
                        listener.onMonthSelected(selectedMonth);
                    }

                    if(selectedYear != null) {
                        listener.onYearSelected(selectedYear);
                    }
                }

                dismiss();
            }
        });

        // Wheel values run from 0 to length-1 and are shown through displayed values, so a wheel
        // value is an index into monthValues; the array must be non-null and non-empty.
        month.setMinValue(0);
        month.setMaxValue(monthValues.length - 1);
        month.setDisplayedValues(monthValues);
        // Wrapping lets the wheel scroll from the last entry straight back to the first.
        month.setWrapSelectorWheel(true);
        month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal is the index of the newly centred entry, mapped back to its string.
                selectedMonth = monthValues[newVal];
            }
        });

        year.setMinValue(0);
        year.setMaxValue(yearValues.length - 1);
        year.setDisplayedValues(yearValues);
        year.setWrapSelectorWheel(true);
        year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = yearValues[newVal];
            }
        });

        setDividerColor(month, ContextCompat.getColor(getContext(), R.color.new_dark_blue));
        setDividerColor(year, ContextCompat.getColor(getContext(), R.color.new_dark_blue));

        // A preset month or year that is not among the values counts as no preset.
        if(selectedMonth != null && findMonth(selectedMonth) >= 0) {
            // With month values {"A","B","C"} and a preset of "C", the wheel starts at index 2; a
            // preset of "Z", or none at all, falls back to index 0 and stores "A" as the
            // selection.
            int index = findMonth(selectedMonth);
            month.setValue(index);
        } else {
            // Storing the first value means that pressing OK without moving the wheel still
            // reports a month.
            selectedMonth = monthValues[0];
            month.setValue(0);
        }

        if(selectedYear != null && findYear(selectedYear) >= 0) {
            int index = findYear(selectedYear);
            year.setValue(index);
        } else {
            selectedYear = yearValues[0];
            year.setValue(0);
        }

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(true);
        // A dialog restored after a rotation comes through the empty constructor, so its values
        // come back from the saved state before onCreateView reads them.
        if(savedInstanceState != null) {
            monthValues = savedInstanceState.getStringArray("monthValues");
            yearValues = savedInstanceState.getStringArray("yearValues");
            selectedMonth = savedInstanceState.getString("selectedMonth");
            selectedYear = savedInstanceState.getString("selectedYear");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four values are saved together so that a recreated dialog can rebuild both wheels
        // and restore the selection.
        outState.putStringArray("monthValues", monthValues);
        outState.putStringArray("yearValues", yearValues);
        outState.putString("selectedMonth", selectedMonth);
        outState.putString("selectedYear", selectedYear);
    }

    /**
     * The listener receives values only on OK; with no listener set, OK just dismisses the dialog.
     */
    public void setListener(ExpirationDateListener listener) {
        this.listener = listener;
    }

    public void setMonthValues(String[] monthValues) {
        this.monthValues = monthValues;
    }

    public void setYearValues(String[] yearValues) {
        this.yearValues = yearValues;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public interface ExpirationDateListener {
        void onMonthSelected(String month);
        void onYearSelected(String year);
    }
}
