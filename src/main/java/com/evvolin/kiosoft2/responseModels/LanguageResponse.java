package com.evvolin.kiosoft2.responseModels;

import java.util.List;

/**
 * The server's list of supported languages, by name ("english", "french", "spanish").
 */
public class LanguageResponse {
    private List<String> lang;

    public List<String> getLang() {
        return lang;
    }
}
