/*
 * Plain holder that pairs a title string with an integer meter count; both values are set in the
 * constructor and can be replaced through the setters.
 */
package com.belleria.utils;

public class MeterModel {
    private String meterTitle;
    private int meters;

    public MeterModel(String meterTitle, int meters) {
        this.meterTitle = meterTitle;
        this.meters = meters;
    }

    public String getMeterTitle() {
        return this.meterTitle;
    }

    public void setMeterTitle(String meterTitle) {
        this.meterTitle = meterTitle;
    }

    public int getMeters() {
        return this.meters;
    }

    public void setMeters(int meters) {
        this.meters = meters;
    }
}
