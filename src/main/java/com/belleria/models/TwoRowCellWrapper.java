package com.belleria.models;

import com.belleria.utils.Constants;

/**
 * One cell of a timetable table: a type and up to two values, empty until set.
 */
public class TwoRowCellWrapper {
    private Constants.CellType type;
    private String first = "";
    private String second = "";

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
}
