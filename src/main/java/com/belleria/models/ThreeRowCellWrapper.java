package com.belleria.models;

/**
 * One cell of a prices table: a type and up to three values, empty until set.
 */
public class ThreeRowCellWrapper extends TwoRowCellWrapper {
    private String third = "";

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
