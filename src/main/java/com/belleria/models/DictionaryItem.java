package com.belleria.models;

import com.google.gson.annotations.SerializedName;

/**
 * One translated text of the server dictionary, looked up by its key.
 */
public class DictionaryItem {
    @SerializedName("Key")
    private String key;
    @SerializedName("Value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
