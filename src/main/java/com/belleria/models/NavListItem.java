package com.belleria.models;

import java.util.ArrayList;

/**
 * One group of the navigation drawer; subitems are its children, or null when it has none.
 */
public class NavListItem {
    private String title;
    private ArrayList<NavListSubItem> subitems;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<NavListSubItem> getSubitems() {
        return subitems;
    }

    public void setSubitems(ArrayList<NavListSubItem> subitems) {
        this.subitems = subitems;
    }

    /**
     * One child row of a group; enabled marks the ticked one.
     */
    public class NavListSubItem {
        private String title;
        private boolean enabled;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
