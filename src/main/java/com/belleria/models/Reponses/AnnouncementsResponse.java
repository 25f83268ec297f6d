package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

/**
 * The announcements page as HTML content.
 */
public class AnnouncementsResponse {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
