package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The fleet: a card per vessel and its details.
 */
public class FleetResponse implements Serializable {



    /**
     * The card of one vessel: title, HTML content and an image URL or a path under base_url.
     */
    public class BoatThumb implements Serializable {
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("image")
        private String image;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * The details of one vessel, handed to its detail page.
     */
    public class Boat implements Serializable {
    }
}
