/*
 * Gson data model for a timetable page read from JSON. It holds a title and content, a list of
 * link thumbnails, and a list of timetables. Each timetable holds routes, and each route holds a
 * table that is a grid of text cells. Each @SerializedName fixes the JSON key a field binds to, so
 * fields and accessors can be renamed freely, but the key strings must match the incoming JSON
 * exactly, case included. No logic runs here: getters hand back the stored references, so an
 * absent key leaves a String or List null and a boolean false.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TimetablesResponse implements Serializable {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * The key "linkthumbs" is all lower case while the field is camel case; Gson matches the
     * annotation, not the field name.
     */
    @SerializedName("linkthumbs")
    private List<LinkThumb> linkThumbs;
    @SerializedName("tables")
    private List<Timetable> tables;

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

    public List<Timetable> getTables() {
        return tables;
    }

    public void setTables(List<Timetable> tables) {
        this.tables = tables;
    }

    public List<LinkThumb> getLinkThumbs() {
        return linkThumbs;
    }

    public void setLinkThumbs(List<LinkThumb> linkThumbs) {
        this.linkThumbs = linkThumbs;
    }

    /**
     * This is a non-static inner class, so code that builds one by hand needs an enclosing
     * TimetablesResponse, as in response.new LinkThumb(). The same holds for Timetable, Route,
     * RouteTable and Cell.
     */
    public class LinkThumb implements Serializable {
        @SerializedName("text")
        private String text;
        /**
         * The key is "linkdestina", shorter than the field name; it must stay exactly as written
         * or the value will not bind.
         */
        @SerializedName("linkdestina")
        private String linkdestination;
        @SerializedName("imagesrc")
        private String imagesrc;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getLinkdestination() {
            return linkdestination;
        }

        public void setLinkdestination(String linkdestination) {
            this.linkdestination = linkdestination;
        }

        public String getImagesrc() {
            return imagesrc;
        }

        public void setImagesrc(String imagesrc) {
            this.imagesrc = imagesrc;
        }
    }

    public class Timetable implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        /**
         * Each timetable nests its own list of Route entries under "routetables", giving three
         * levels of lists from the top-level response down to the cells.
         */
        @SerializedName("routetables")
        private List<Route> routetables;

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

        public List<Route> getRoutetables() {
            return routetables;
        }

        public void setRoutetables(List<Route> routetables) {
            this.routetables = routetables;
        }
    }

    public class Route implements Serializable {
        @SerializedName("title")
        private String title;
        /**
         * This flag is primitive, so an absent "usesubtext" reads as false. The subtext string is
         * stored whether or not the flag is set, and nothing here ties the two together.
         */
        @SerializedName("usesubtext")
        private boolean usesubtext;
        @SerializedName("subtext")
        private String subtext;
        @SerializedName("table")
        private RouteTable table;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isUsesubtext() {
            return usesubtext;
        }

        public void setUsesubtext(boolean usesubtext) {
            this.usesubtext = usesubtext;
        }

        public RouteTable getTable() {
            return table;
        }

        public void setTable(RouteTable table) {
            this.table = table;
        }

        public String getSubtext() {
            return subtext;
        }

        public void setSubtext(String subtext) {
            this.subtext = subtext;
        }
    }

    public class RouteTable implements Serializable {
        /**
         * RouteTable keys start with a capital letter, unlike the lower-case keys of the enclosing
         * classes, and must keep that spelling. Absent flags read as false.
         */
        @SerializedName("UseFirstRowAsHeader")
        private boolean useFirstRowAsHeader;
        @SerializedName("UseLastRowAsFooter")
        private boolean useLastRowAsFooter;
        /**
         * The grid is held as nested lists of Cell. Nothing here validates its shape, so inner
         * lists may differ in length and the grid may be null or empty.
         */
        @SerializedName("Cells")
        private List<List<Cell>> cells;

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

        public List<List<Cell>> getCells() {
            return cells;
        }

        public void setCells(List<List<Cell>> cells) {
            this.cells = cells;
        }
    }

    public class Cell implements Serializable {
        /**
         * Each cell carries only its text, under the capitalised key "Value".
         */
        @SerializedName("Value")
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
