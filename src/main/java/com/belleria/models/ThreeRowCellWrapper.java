package com.belleria.models;

import com.belleria.utils.Constants;

/**
 * One cell of a prices table: a type and up to three values, empty until set.
 */
public class ThreeRowCellWrapper {
    private Constants.CellType type;
    private String first = "";
    private String second = "";
    private String third = "";

    public Constants.CellType getType() {
        return type;
    }

    public void setType(Constants.CellType type) {
        this.type = type;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
