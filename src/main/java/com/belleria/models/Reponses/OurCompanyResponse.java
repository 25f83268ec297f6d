package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

/**
 * The company page: an image (absolute URL or a path under base_url) and HTML content.
 */
public class OurCompanyResponse {
    @SerializedName("image")
    private String image;
    @SerializedName("content")
    private String content;

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }
}
