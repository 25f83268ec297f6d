/*
 * Holds a price-list document read by Gson: a title, a content string, and a list of Route
 * entries, each with two titles and one RouteTable. The table keeps its cells as a list of lists
 * of Cell objects, each carrying a single Value string, together with style names and flags about
 * the first and last row. Getters return stored references and setters replace them.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PricesResponse {

    public class Cell implements Serializable{
        @SerializedName("Value")
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public class RouteTable{
        /**
         * Filled from a JSON array of arrays whose elements are objects with a Value key; inner
         * arrays may differ in length, since nothing here checks them.
         */
        @SerializedName("Cells")
        private List<List<Cell>> cells;
        @SerializedName("RowStylesSelected")
        private List<String> rowStylesSelected;
        /**
         * UseFirstRowAsHeader and UseLastRowAsFooter are flags only; nothing here removes those
         * rows from cells, so a renderer must skip or style them itself.
         */
        @SerializedName("UseFirstRowAsHeader")
        private boolean useFirstRowAsHeader;
        @SerializedName("UseLastRowAsFooter")
        private boolean useLastRowAsFooter;

        public boolean isUseFirstRowAsHeader() {
            return useFirstRowAsHeader;
        }

        public void setUseFirstRowAsHeader(boolean useFirstRowAsHeader) {
            this.useFirstRowAsHeader = useFirstRowAsHeader;
        }

        public boolean isUseLastRowAsFooter() {
            return useLastRowAsFooter;
        }

        public void setUseLastRowAsFooter(boolean useLastRowAsFooter) {
            this.useLastRowAsFooter = useLastRowAsFooter;
        }

        public List<String> getRowStylesSelected() {
            return rowStylesSelected;
        }

        public void setRowStylesSelected(List<String> rowStylesSelected) {
            this.rowStylesSelected = rowStylesSelected;
        }

        public List<List<Cell>> getCells() {
            return cells;
        }

        public void setCells(List<List<Cell>> cells) {
            this.cells = cells;
        }
    }

    public class Route{
        /**
         * Keys in this file are lowercase (pricetitle, table, tabletitle) unlike the PascalCase
         * keys of the other responses, and Gson matches them by exact case.
         */
        @SerializedName("pricetitle")
        private String pricetitle;
        @SerializedName("table")
        private RouteTable table;
        @SerializedName("tabletitle")
        private String tabletitle;

        public String getTabletitle() {
            return tabletitle;
        }

        public void setTabletitle(String tabletitle) {
            this.tabletitle = tabletitle;
        }

        public String getPricetitle() {
            return pricetitle;
        }

        public void setPricetitle(String pricetitle) {
            this.pricetitle = pricetitle;
        }

        public RouteTable getTable() {
            return table;
        }

        public void setTable(RouteTable table) {
            this.table = table;
        }
    }

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * The key is tables although each element is a Route; null when the key is absent.
     */
    @SerializedName("tables")
    private List<Route> tables;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Route> getTables() {
        return tables;
    }

    public void setTables(List<Route> tables) {
        this.tables = tables;
    }
}
