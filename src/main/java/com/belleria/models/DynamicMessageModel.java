package com.belleria.models;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The remote-config message shown after a payment, with one text per language.
 */
public class DynamicMessageModel {
    @SerializedName("shouldShowDynamicMessage")
    private boolean shouldShowDynamicMessage;
    @SerializedName("dynamicMessageTranslations")
    private List<LanguageMessageModel> dynamicMessageTranslations;

    public boolean isShouldShowDynamicMessage() {
        return shouldShowDynamicMessage;
    }

    public List<LanguageMessageModel> getDynamicMessageTranslations() {
        return dynamicMessageTranslations;
    }

    /**
     * The message in one language ("el", "en" or "it"), with the wording and URL of its link.
     */
    public class LanguageMessageModel {
        @SerializedName("language")
        private String language;
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;
        @SerializedName("wordingForLink")
        private String wordingForLink;
        @SerializedName("link")
        private String link;

        public String getLanguage() {
            return language;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getWordingForLink() {
            return wordingForLink;
        }

        public String getLink() {
            return link;
        }
    }
}
